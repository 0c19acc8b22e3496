// Stand-in for the game's particle type (the real game can't be had here): particles do nothing.
package net.minecraft.core.particles;

public class ParticleOptions {
}
