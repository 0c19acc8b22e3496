// Stand-in for the game's AxeItem (the real game can't be had here): a tiered tool.
package net.minecraft.world.item;

public class AxeItem extends TieredItem {
    public AxeItem(Tier tier) { super(tier); }
}
