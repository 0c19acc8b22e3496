// Stand-in for the game's ParticleTypes (the real game can't be had here): the types this mod sends.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final ParticleOptions f_123750_ = new ParticleOptions();
    public static final ParticleOptions f_123760_ = new ParticleOptions();
    public static final ParticleOptions f_123797_ = new ParticleOptions();
    public static final ParticleOptions f_123811_ = new ParticleOptions();
}
