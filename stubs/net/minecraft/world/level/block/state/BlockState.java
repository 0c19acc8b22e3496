// Stand-in for the game's BlockState (the real game can't be had here): one state a block, with its block's flags.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block m_60734_() { return block; }
    public boolean m_60795_() { return block.air; }
    public boolean m_280296_() { return block.solid; }
    public boolean m_247087_() { return block.replaceable; }
}
