// Stand-in for the game's Items (the real game can't be had here): the items this mod names.
package net.minecraft.world.item;

import static net.minecraft.world.entity.EquipmentSlot.CHEST;
import static net.minecraft.world.entity.EquipmentSlot.FEET;
import static net.minecraft.world.entity.EquipmentSlot.HEAD;
import static net.minecraft.world.entity.EquipmentSlot.LEGS;

public class Items {
    // The weapons a new zombie may get.
    public static final Item f_42420_ = new SwordItem(() -> 0.0F);
    public static final Item f_42425_ = new SwordItem(() -> 1.0F);
    public static final Item f_42383_ = new SwordItem(() -> 2.0F);
    public static final Item f_42386_ = new AxeItem(() -> 2.0F);
    public static final Item f_42388_ = new SwordItem(() -> 3.0F);
    public static final Item f_42433_ = new AxeItem(() -> 3.0F);
    public static final Item f_42430_ = new ShovelItem(() -> 1.0F);
    public static final Item f_42428_ = new PickaxeItem(() -> 1.0F);
    // Armour, leather, chainmail, iron and golden for each slot.
    public static final Item f_42407_ = new ArmorItem(HEAD, 1);
    public static final Item f_42464_ = new ArmorItem(HEAD, 2);
    public static final Item f_42468_ = new ArmorItem(HEAD, 3);
    public static final Item f_42476_ = new ArmorItem(HEAD, 2);
    /**
     * Each slot here takes the same defense values, 1, 2, 3 and 2 in that order, whereas in the
     * game one material's pieces give different defense by slot, a chestplate more than boots.
     */
    public static final Item f_42408_ = new ArmorItem(CHEST, 1);
    public static final Item f_42465_ = new ArmorItem(CHEST, 2);
    public static final Item f_42469_ = new ArmorItem(CHEST, 3);
    public static final Item f_42477_ = new ArmorItem(CHEST, 2);
    public static final Item f_42462_ = new ArmorItem(LEGS, 1);
    public static final Item f_42466_ = new ArmorItem(LEGS, 2);
    public static final Item f_42470_ = new ArmorItem(LEGS, 3);
    public static final Item f_42478_ = new ArmorItem(LEGS, 2);
    public static final Item f_42463_ = new ArmorItem(FEET, 1);
    public static final Item f_42467_ = new ArmorItem(FEET, 2);
    public static final Item f_42471_ = new ArmorItem(FEET, 3);
    public static final Item f_42479_ = new ArmorItem(FEET, 2);
}
