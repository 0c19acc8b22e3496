// Stand-in for the game's ItemEntity (the real game can't be had here): an item lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack stack;

    public ItemEntity(Level level, ItemStack stack) {
        super(EntityType.ITEM, level);
        this.stack = stack;
    }

    public ItemStack m_32055_() { return stack; }

    @Override protected float width() { return 0.25F; }
    @Override public float m_20206_() { return 0.25F; }
}
