// Stand-in for the game's SoundSource (the real game can't be had here): the sound channel this mod uses.
package net.minecraft.sounds;

public enum SoundSource { HOSTILE }
