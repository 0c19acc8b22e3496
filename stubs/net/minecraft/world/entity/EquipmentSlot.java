// Stand-in for the game's EquipmentSlot (the real game can't be had here): the slots this mod fills.
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND, HEAD, CHEST, LEGS, FEET }
