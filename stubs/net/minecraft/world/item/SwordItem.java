// Stand-in for the game's SwordItem (the real game can't be had here): a tiered tool.
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
    public SwordItem(Tier tier) { super(tier); }
}
