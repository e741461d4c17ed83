// Stand-in for the game's Blocks: air, the light block and the stone the host builds with.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block f_50016_ = new Block("minecraft:air", false, true);
    public static final Block f_152480_ = new LightBlock();
    public static final Block STONE = new Block("minecraft:stone", true, false);
}
