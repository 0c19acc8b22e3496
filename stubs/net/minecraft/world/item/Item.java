// Stand-in for the game's Item (the real game can't be had here): a kind of item.
package net.minecraft.world.item;

public class Item {
}
