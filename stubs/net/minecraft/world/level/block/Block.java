// Stand-in for the game's Block: a kind of block, solid or not, replaceable or not.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String id;
    private final boolean solid;
    private final boolean replaceable;
    private final BlockState defaultState;

    public Block(String id, boolean solid, boolean replaceable) {
        this.id = id;
        this.solid = solid;
        this.replaceable = replaceable;
        // Default states hold no property values here; in the game each property of a block has
        // one.
        this.defaultState = new BlockState(this, java.util.Map.of());
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean isReplaceable() {
        return replaceable;
    }

    @Override
    public String toString() {
        return id;
    }
}
