// Stand-in for the game's BlockState: a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class BlockState {
    private final Block block;
    private final Map<IntegerProperty, Integer> values;

    public BlockState(Block block, Map<IntegerProperty, Integer> values) {
        this.block = block;
        this.values = values;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    public boolean m_247087_() {
        return block.isReplaceable();
    }

    public boolean m_60815_() {
        return block.isSolid();
    }

    public boolean m_60804_(Level level, BlockPos pos) {
        return block.isSolid();
    }

    public BlockState m_61124_(IntegerProperty property, int value) {
        if (value < property.min() || value > property.max()) {
            throw new IllegalArgumentException(value + " is not a valid " + property.name());
        }
        // Any property may be set here, even one the block lacks, which the game rejects.
        Map<IntegerProperty, Integer> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    public int getValue(IntegerProperty property) {
        // A property the state lacks yields its maximum here; the game throws
        // IllegalArgumentException.
        return values.getOrDefault(property, property.max());
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.toString());
    }
}
