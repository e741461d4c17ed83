// Stand-in for the game's IntegerProperty: a block state value within a range.
package net.minecraft.world.level.block.state.properties;

public record IntegerProperty(String name, int min, int max) {
}
