// Stand-in for the game's Entity: position, rotation, identity, synced data and life in a level.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    public boolean f_19794_;
    public int tickCount;
    private final EntityType<?> type;
    private final Level level;
    private final int id = NEXT_ID.getAndIncrement();
    private final UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private RemovalReason removalReason;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        m_8097_();
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag compound);

    protected abstract void m_7380_(CompoundTag compound);

    public abstract Packet<ClientGamePacketListener> m_5654_();

    /**
     * Only the tick counter moves here; the game's tick also runs the base entity tick.
     */
    public void m_8119_() {
        tickCount++;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.containing(x, y, z);
    }

    public EntityDimensions m_6972_(Pose pose) {
        return type.getDimensions();
    }

    public float m_20236_(Pose pose) {
        return m_6972_(pose).height() * 0.85F;
    }

    public float m_20192_() {
        return m_20236_(Pose.STANDING);
    }

    public double m_20188_() {
        return y + m_20192_();
    }

    public Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    public float m_20270_(Entity other) {
        return (float) m_20182_().m_82546_(other.m_20182_()).m_82553_();
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yaw) {
        this.yRot = yaw;
    }

    public void m_146926_(float pitch) {
        this.xRot = pitch;
    }

    /** Yaw 0 looks toward +z and yaw 90 toward -x; a positive pitch looks down. */
    public Vec3 m_20252_(float partialTicks) {
        // The partial-tick argument is ignored here, so the current rotation is always used; the
        // game blends in the previous tick's rotation when the argument is below 1.
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public boolean m_6084_() {
        return removalReason == null;
    }

    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
            level.removeEntity(this);
        }
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public enum RemovalReason {
        /**
         * Only DISCARDED exists here; the game also has KILLED, which is likewise final, and
         * unload and dimension-change reasons, for which m_146965_ gives false.
         */
        DISCARDED;

        /** Whether the entity is gone for good, not only unloaded. */
        public boolean m_146965_() {
            return this == DISCARDED;
        }
    }
}
