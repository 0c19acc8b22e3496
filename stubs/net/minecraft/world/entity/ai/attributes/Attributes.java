// Stand-in for the game's Attributes (the real game can't be had here): the one attribute the mod sets.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute f_22276_ = new Attribute(); // max health
}
