// Stand-in for the game's PickaxeItem (the real game can't be had here): a tiered tool.
package net.minecraft.world.item;

public class PickaxeItem extends TieredItem {
    public PickaxeItem(Tier tier) { super(tier); }
}
