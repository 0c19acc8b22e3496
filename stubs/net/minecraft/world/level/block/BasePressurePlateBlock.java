// Stand-in for the game's BasePressurePlateBlock (the real game can't be had here): neither solid nor replaceable.
package net.minecraft.world.level.block;

public class BasePressurePlateBlock extends Block {
    public BasePressurePlateBlock() { super(false, false, false); }
}
