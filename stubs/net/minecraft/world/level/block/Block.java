// Stand-in for the game's Block (the real game can't be had here): a block with the three flags the code asks for.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private static int nextId;

    public final boolean solid, replaceable, air;
    private final int id = nextId++;
    private final BlockState state = new BlockState(this);

    public Block(boolean solid, boolean replaceable, boolean air) {
        this.solid = solid;
        this.replaceable = replaceable;
        this.air = air;
    }

    public BlockState m_49966_() { return state; }

    /** The number the game's block events carry. */
    public static int m_49956_(BlockState state) { return state.m_60734_().id; }

    /** Forge's sound-type lookup: every block sounds alike here. */
    public SoundType getSoundType(BlockState state, Level level, BlockPos pos, Entity entity) { return SoundType.STAND_IN; }
}
