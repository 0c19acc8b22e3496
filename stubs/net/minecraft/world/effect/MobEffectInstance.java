// Stand-in for the game's MobEffectInstance (the real game can't be had here): an effect, its level and ticks left.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private final int amplifier;
    private int duration;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffect getEffect() { return effect; }
    public int getAmplifier() { return amplifier; }

    /** Counts one tick down; false once it has run out. */
    public boolean tick() { return --duration > 0; }
}
