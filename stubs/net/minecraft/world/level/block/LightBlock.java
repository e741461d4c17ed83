// Stand-in for the game's LightBlock: an invisible block that gives off light of its level.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LightBlock extends Block {
    public static final IntegerProperty f_153657_ = new IntegerProperty("level", 0, 15);

    LightBlock() {
        super("minecraft:light", false, true);
    }
}
