// Stand-in for the game's MobCategory (the real game can't be had here): a kind of mob, and whether it is friendly.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER(false), CREATURE(true), AMBIENT(true), WATER_CREATURE(true), WATER_AMBIENT(true), MISC(true);

    private final boolean friendly;

    MobCategory(boolean friendly) { this.friendly = friendly; }

    public boolean m_21610_() { return friendly; }
}
