// Stand-in for the game's Attribute (the real game can't be had here): a kind of attribute.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
}
