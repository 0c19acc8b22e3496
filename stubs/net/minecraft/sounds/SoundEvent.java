// Stand-in for the game's SoundEvent (the real game can't be had here): a kind of sound.
package net.minecraft.sounds;

public class SoundEvent {
}
