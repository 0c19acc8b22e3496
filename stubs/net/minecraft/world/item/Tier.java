// Stand-in for the game's Tier (the real game can't be had here): a tool material's damage bonus.
package net.minecraft.world.item;

public interface Tier {
    float m_6631_();
}
