// Stand-in for the game's SoundEvents (the real game can't be had here): the sounds this mod plays.
package net.minecraft.sounds;

/**
 * Bare objects in this stub; the game registers each sound event under its own name.
 */
public class SoundEvents {
    public static final SoundEvent f_11677_ = new SoundEvent();
    public static final SoundEvent f_11797_ = new SoundEvent();
    public static final SoundEvent f_11996_ = new SoundEvent();
    public static final SoundEvent f_12019_ = new SoundEvent();
    public static final SoundEvent f_12205_ = new SoundEvent();
    public static final SoundEvent f_12275_ = new SoundEvent();
    public static final SoundEvent f_12334_ = new SoundEvent();
    public static final SoundEvent f_12442_ = new SoundEvent();
    public static final SoundEvent f_12446_ = new SoundEvent();
    public static final SoundEvent f_12447_ = new SoundEvent();
    public static final SoundEvent f_12563_ = new SoundEvent();
    public static final SoundEvent f_12598_ = new SoundEvent();
    public static final SoundEvent f_12630_ = new SoundEvent();
    public static final SoundEvent f_12634_ = new SoundEvent();
    public static final SoundEvent f_12635_ = new SoundEvent();
}
