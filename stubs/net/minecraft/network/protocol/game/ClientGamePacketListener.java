// Stand-in for the game's ClientGamePacketListener: marks packets bound for the client.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
