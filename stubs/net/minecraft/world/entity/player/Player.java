// Stand-in for the game's Player: a named entity with timed effects.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public abstract class Player extends Entity {
    private final String name;
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    public MinecraftServer m_20194_() {
        return m_9236_() instanceof ServerLevel serverLevel ? serverLevel.getServer() : null;
    }

    public boolean m_7292_(MobEffectInstance effect) {
        // A new effect simply replaces any running one of its kind here; the game first checks
        // whether the entity can take it and merges it with an existing instance.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); ) {
            if (!it.next().tick()) {
                it.remove();
            }
        }
    }

    @Override
    public float m_20236_(Pose pose) {
        return 1.62F;
    }

    @Override
    protected void m_8097_() {
        // A player defines no synced values of its own in this stand-in.
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        getPersistentData().m_128365_("PlayerPersisted", compound.m_128469_("PlayerPersisted"));
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        compound.m_128365_("PlayerPersisted", getPersistentData().m_128469_("PlayerPersisted"));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
