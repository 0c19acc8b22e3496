// Stand-in for the game's MobEffect (the real game can't be had here): a kind of effect; it is only recorded.
package net.minecraft.world.effect;

public class MobEffect {
}
