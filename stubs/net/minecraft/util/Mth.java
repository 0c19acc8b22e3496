// Stand-in for the game's Mth (the real game can't be had here): just what this mod calls.
package net.minecraft.util;

public class Mth {
    /** Linear interpolation from start to end by delta. */
    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); }
}
