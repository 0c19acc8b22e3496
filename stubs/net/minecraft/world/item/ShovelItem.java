// Stand-in for the game's ShovelItem (the real game can't be had here): a tiered tool.
package net.minecraft.world.item;

public class ShovelItem extends TieredItem {
    public ShovelItem(Tier tier) { super(tier); }
}
