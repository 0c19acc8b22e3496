// Stand-in for the game's CarpetBlock (the real game can't be had here): neither solid nor replaceable.
package net.minecraft.world.level.block;

public class CarpetBlock extends Block {
    public CarpetBlock() { super(false, false, false); }
}
