// Stand-in for the game's ItemStack (the real game can't be had here): one item, or none.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null);

    private final Item item;

    public ItemStack(Item item) { this.item = item; }

    public Item m_41720_() { return item; }
    public boolean m_41619_() { return item == null; }
    public ItemStack m_41777_() { return new ItemStack(item); }
}
