// Stand-in for the game's Packet: here the spawn packet of an entity (type, id, position).
package net.minecraft.network.protocol;

public record Packet<T>(String type, int id, double x, double y, double z) {
    @Override
    public String toString() {
        return String.format("%s #%d at (%.1f, %.1f, %.1f)", type, id, x, y, z);
    }
}
