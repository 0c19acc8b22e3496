/*
 * Keeps a client-side blood moon strength and, whenever the fog colour is computed while it is
 * set, blends the fog's red, green and blue toward a fixed dark red. setActive only ever stores 0
 * or 1, and isActive reads the same field.
 */
package com.yourname.smartzombies.client;

import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Pushes a blood-red tint into the fog colour during Blood Moons.
 */
@Mod.EventBusSubscriber(modid = "smartzombies", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BloodMoonSkyHandler {

    /** 0 = normal sky, 1 = fully blood moon. */
    private static volatile float strength = 0f;

    public static void setActive(boolean active) {
        strength = active ? 1f : 0f;
    }

    public static boolean isActive() {
        return strength > 0.01f;
    }

    @SubscribeEvent
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        // The volatile field is read once so the check and the pull use the same value even if
        // setActive runs meanwhile.
        float s = strength;
        if (s <= 0.01f) return;

        float r = event.getRed();
        float g = event.getGreen();
        float b = event.getBlue();

        // Tint toward a deep red moon sky.
        float pull = 0.80f * s;
        r = Mth.m_14179_(pull, r, 0.72f);
        g = Mth.m_14179_(pull, g, 0.06f);
        b = Mth.m_14179_(pull, b, 0.06f);

        // Red is capped at 1, while green and blue are passed through as computed.
        event.setRed(Math.min(1f, r));
        event.setGreen(g);
        event.setBlue(b);
    }
}
