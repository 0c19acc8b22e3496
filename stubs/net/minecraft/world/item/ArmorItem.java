// Stand-in for the game's ArmorItem (the real game can't be had here): an armour piece, its slot and defense.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    private final EquipmentSlot slot;
    private final int defense;

    public ArmorItem(EquipmentSlot slot, int defense) {
        this.slot = slot;
        this.defense = defense;
    }

    public EquipmentSlot m_40402_() { return slot; }
    public int m_40404_() { return defense; }
}
