// Stand-in for Forge's NetworkHooks: builds an entity's spawn packet.
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

public class NetworkHooks {
    /**
     * Carries only type, id and position; Forge's packet also sends rotation, motion and extra
     * spawn data.
     */
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new Packet<>(entity.m_6095_().toString(), entity.m_19879_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
    }
}
