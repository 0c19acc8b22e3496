// Stand-in for the game's TieredItem (the real game can't be had here): a tool of some tier.
package net.minecraft.world.item;

public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier) { this.tier = tier; }

    public Tier m_43314_() { return tier; }
}
