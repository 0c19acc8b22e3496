// Stand-in for the game's SoundType (the real game can't be had here): a block's break, place and hit sounds.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class SoundType {
    public static final SoundType STAND_IN = new SoundType(SoundEvents.f_12442_, SoundEvents.f_12447_, SoundEvents.f_12446_);

    private final SoundEvent breakSound, placeSound, hitSound;

    public SoundType(SoundEvent breakSound, SoundEvent placeSound, SoundEvent hitSound) {
        this.breakSound = breakSound;
        this.placeSound = placeSound;
        this.hitSound = hitSound;
    }

    public SoundEvent m_56775_() { return breakSound; }
    public SoundEvent m_56777_() { return placeSound; }
    public SoundEvent m_56778_() { return hitSound; }
}
