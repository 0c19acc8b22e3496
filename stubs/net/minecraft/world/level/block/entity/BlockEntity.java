// Stand-in for the game's BlockEntity (the real game can't be had here): data a block holds.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
