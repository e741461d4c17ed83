// Stand-in for the game's Level: blocks, light, time, sounds, entities and players of one world.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Level {
    public final boolean f_46443_;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<Player> players = new ArrayList<>();
    public final List<String> sounds = new ArrayList<>();
    private int topY = Integer.MIN_VALUE;
    private long gameTime;
    private long dayTime;

    public Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        // The flags the game takes are absent, and the result is true even when the state does not
        // change.
        if (state.m_60795_()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
            topY = Math.max(topY, pos.m_123342_());
        }
        return true;
    }

    public boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    /** Sky light is 15 where no solid block stands above; block light is the level of a light block there. */
    public int m_45517_(LightLayer layer, BlockPos pos) {
        // Light does not spread here: block light counts only at the light block itself, and sky
        // light is 15 or 0; in the game both fall off block by block from their sources.
        if (layer == LightLayer.BLOCK) {
            BlockState state = m_8055_(pos);
            return state.m_60734_() == Blocks.f_152480_ ? state.getValue(LightBlock.f_153657_) : 0;
        }
        for (int y = pos.m_123342_() + 1; y <= topY; y++) {
            if (m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60815_()) {
                return 0;
            }
        }
        return 15;
    }

    public long m_46467_() {
        return gameTime;
    }

    public void setDayTime(long time) {
        this.dayTime = time;
    }

    /** 0 by day (the first half of each 24000-tick day), 11 at night. */
    public int m_7445_() {
        // The game's sky darkening moves through 0 to 11 with the time of day and weather, not in
        // one step.
        return dayTime % 24000 < 12000 ? 0 : 11;
    }

    public boolean m_46461_() {
        return m_7445_() < 4;
    }

    public void tickTime() {
        gameTime++;
        dayTime++;
    }

    /**
     * The sound is only logged: the excluded player, volume and pitch are ignored.
     */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        String line = String.format("Sound %s (%s) at (%.1f, %.1f, %.1f)", sound.location(), source.name().toLowerCase(), x, y, z);
        sounds.add(line);
        System.out.println(line);
    }

    public boolean m_7967_(Entity entity) {
        // Always accepted here; Forge posts EntityJoinLevelEvent, which can stop the entity from
        // being added.
        entities.add(entity);
        System.out.println("Entity added: " + entity.m_5654_());
        return true;
    }

    public void removeEntity(Entity entity) {
        if (entities.remove(entity) || players.remove(entity)) {
            System.out.println("Entity removed: " + entity.m_6095_() + " #" + entity.m_19879_());
        }
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public void addPlayer(Player player) {
        players.add(player);
    }

    public List<Player> m_6907_() {
        return new ArrayList<>(players);
    }

    public Player m_46003_(UUID id) {
        for (Player player : players) {
            if (player.m_20148_().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** Walks the segment in steps of 1/32 block; the first block with a collision shape is hit. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 delta = context.to.m_82546_(context.from);
        // Points are sampled along the segment, so a ray can pass a block's corner without a hit;
        // the game steps through every block the segment crosses.
        int steps = Math.max(1, (int) Math.ceil(delta.m_82553_() * 32));
        for (int i = 0; i <= steps; i++) {
            Vec3 point = context.from.m_82549_(delta.m_82490_((double) i / steps));
            BlockPos pos = BlockPos.containing(point.f_82479_, point.f_82480_, point.f_82481_);
            if (m_8055_(pos).m_60734_().isSolid()) {
                return new BlockHitResult(HitResult.Type.BLOCK, pos);
            }
        }
        return new BlockHitResult(HitResult.Type.MISS, BlockPos.containing(context.to.f_82479_, context.to.f_82480_, context.to.f_82481_));
    }
}
