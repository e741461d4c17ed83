/*
 * Checks a face's server-side behaviour in an empty night world: turning toward its player, and
 * lighting and restoring its block. It also covers paralysing when the face is seen within a view
 * cone, range and line of sight, and saving and loading its fields. Each test adds faces near the
 * single player and advances whole server ticks with game.tick.
 */
package Nihil.Mods.horrid_faces.Entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Nihil.Mods.horrid_faces.Game;
import Nihil.Mods.horrid_faces.Horrid_faces;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;

class FaceEntityTest {
    private final Game game = new Game(false);

    private boolean paralysed() {
        return game.player.m_21023_(Horrid_faces.PARALYSIS.get());
    }

    /** A face added at a point, its eye one block up; the player looks toward +z from (0.5, 64, 0.5). */
    private FaceEntity faceAt(double x, double y, double z) {
        FaceEntity face = new FaceEntity(game.level, x, y, z, game.player);
        game.level.m_7967_(face);
        return face;
    }

    @Test
    void aSpawnedFaceTurnsToItsPlayerLightsItsBlockAndClearsItOnExpiry() {
        // Turning the player away keeps it from seeing the face, so the lifespan of 5 is not cut;
        // the face's -180 is the same heading as 180.
        game.player.m_146922_(180);
        FaceEntity face = FaceEntity.spawn(game.level, new BlockPos(0, 64, 8), game.player).setLifespan(5);
        assertEquals(-180.0F, face.m_146908_(), 0.01F);
        game.tick(1);
        BlockPos light = new BlockPos(0, 64, 8);
        assertEquals(5, game.level.m_45517_(LightLayer.BLOCK, light));
        // Ticks 2 to 5 use up the lifespan of 5, after which the face is gone and its block is air
        // again.
        game.tick(4);
        assertTrue(game.faces().isEmpty());
        assertTrue(game.level.m_46859_(light));
    }

    @Test
    void removalClearsTheLightButLeavesABlockPutThereSinceAlone() {
        BlockPos lamp = new BlockPos(-4, 64, -9);
        // A level-15 light block stands where onLamp will sit, and all three faces are behind the
        // player, so none is seen.
        game.level.m_46597_(lamp, Blocks.f_152480_.m_49966_().m_61124_(LightBlock.f_153657_, 15));
        FaceEntity face = faceAt(0.5, 64.5, -8.5);
        FaceEntity covered = faceAt(4.5, 64.5, -8.5);
        FaceEntity onLamp = faceAt(-3.5, 64.5, -8.5);
        game.tick(1);
        face.m_146870_();
        assertTrue(game.level.m_46859_(new BlockPos(0, 64, -9)));
        onLamp.m_146870_();
        assertEquals(15, game.level.m_45517_(LightLayer.BLOCK, lamp), "the replaced light block is back");
        BlockPos light = new BlockPos(4, 64, -9);
        // Stone placed in the lit block after the face arrived must survive the face's removal.
        game.level.m_46597_(light, Blocks.STONE.m_49966_());
        covered.m_146870_();
        assertEquals(Blocks.STONE, game.level.m_8055_(light).m_60734_());
    }

    @Test
    void lookingAtTheFaceParalysesPlaysTheSoundAndCutsItsLife() {
        FaceEntity face = faceAt(0.5, 64.5, 8.5);
        game.tick(1);
        assertTrue(paralysed());
        // The sound plays at the player's position, not the face's.
        assertTrue(game.level.sounds.contains("Sound horrid_faces:jumpscare (hostile) at (0.5, 64.0, 0.5)"));
        CompoundTag saved = new CompoundTag();
        face.m_7380_(saved);
        // Being seen cuts the lifespan to 50.
        assertEquals(50, saved.m_128451_("Lifespan"));
        game.tick(55);
        assertFalse(paralysed());
    }

    @Test
    void sightNeedsTheViewConeAndTheRange() {
        // At the player's eye level, 13 blocks across and 8 ahead gives atan(13/8), about 58
        // degrees off the view; the next face is 33 blocks ahead.
        faceAt(-12.5, 65.62 - 1, 8.5);
        faceAt(0.5, 64.5, 33.5);
        game.tick(1);
        assertFalse(paralysed(), "58 degrees off the view, or 33 blocks away");
        faceAt(0.5, 64.5, 31.5);
        game.tick(1);
        assertTrue(paralysed(), "31 blocks away straight ahead");

        // A second game is needed because the first player is already paralysed; 8 across and 8
        // ahead is 45 degrees.
        Game aside = new Game(false);
        aside.level.m_7967_(new FaceEntity(aside.level, 8.5, 65.62 - 1, 8.5, aside.player));
        aside.tick(1);
        assertTrue(aside.player.m_21023_(Horrid_faces.PARALYSIS.get()), "45 degrees off the view");
    }

    @Test
    void aFaceBehindAWallIsUnseenButOneClearRayIsEnough() {
        game.level.m_46597_(new BlockPos(0, 64, 7), Blocks.STONE.m_49966_());
        // With the face at 64.2, stone at y 64 cuts only its lower ray; the walled game below
        // blocks both rays.
        faceAt(0.5, 64.2, 8.5);
        game.tick(1);
        assertTrue(paralysed(), "only the lower ray is blocked");

        Game walled = new Game(false);
        walled.level.m_46597_(new BlockPos(0, 64, 7), Blocks.STONE.m_49966_());
        walled.level.m_46597_(new BlockPos(0, 65, 7), Blocks.STONE.m_49966_());
        walled.level.m_7967_(new FaceEntity(walled.level, 0.5, 64.2, 8.5, walled.player));
        walled.tick(1);
        assertFalse(walled.player.m_21023_(Horrid_faces.PARALYSIS.get()));
    }

    @Test
    void savedFieldsLoadBackIntoANewFace() {
        // Looking away keeps the face unseen, so after one tick its lifespan is 300 minus 1.
        game.player.m_146922_(180);
        FaceEntity face = faceAt(0.5, 64.5, 8.5);
        game.tick(1);
        CompoundTag saved = new CompoundTag();
        face.m_7380_(saved);
        // Discarding the original leaves the loaded face as the only one that can paralyse below.
        face.m_146870_();

        FaceEntity loaded = new FaceEntity(FaceEntity.JUMPSCARE.get(), game.level);
        loaded.m_7378_(saved);
        loaded.m_6034_(0.5, 64.5, 8.5);
        CompoundTag again = new CompoundTag();
        loaded.m_7380_(again);
        assertEquals(game.player.m_20148_(), again.m_128342_("TargetPlayer"));
        assertEquals(299, again.m_128451_("Lifespan"));
        assertEquals(face.getTextureVariant(), loaded.getTextureVariant());
        assertEquals(8, again.m_128451_("LightBlockZ"));

        // The target comes back by its UUID, so the loaded face still scares its player.
        game.level.m_7967_(loaded);
        game.player.m_146922_(0);
        game.tick(1);
        assertTrue(paralysed());

        CompoundTag defaults = new CompoundTag();
        FaceEntity empty = new FaceEntity(FaceEntity.JUMPSCARE.get(), game.level);
        // An empty tag gives the defaults: lifespan 300 and no target.
        empty.m_7378_(new CompoundTag());
        empty.m_7380_(defaults);
        assertEquals(300, defaults.m_128451_("Lifespan"));
        assertFalse(defaults.m_128403_("TargetPlayer"));
    }
}
