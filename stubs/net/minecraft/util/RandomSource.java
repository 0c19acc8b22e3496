// Stand-in for the game's RandomSource (the real game can't be had here): an entity's random numbers.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random = new Random();

    public float m_188501_() { return random.nextFloat(); }
}
