package com.yourname.smartzombies;

import net.minecraft.server.level.ServerLevel;

/**
 * Describes where the level stands in the day/night cycle for /smartzombies nightinfo. Each day is
 * 24000 ticks of day time; night runs from 13000 to the end of the day.
 */
public class DayNightHandler {
    // Also the Blood Moon's day and night.
    static final long DAY_LENGTH = 24000L;
    static final long NIGHT_START = 13000L;

    public static String getProgressInfo(ServerLevel world) {
        long time = world.m_46468_();
        long day = time / DAY_LENGTH;
        long timeOfDay = time % DAY_LENGTH;
        boolean night = timeOfDay >= NIGHT_START;
        // Percent through the current phase: 0 at its start, 99 just before it ends.
        long percent = night
                ? (timeOfDay - NIGHT_START) * 100 / (DAY_LENGTH - NIGHT_START)
                : timeOfDay * 100 / NIGHT_START;

        String progressive = ModConfig.ENABLE_PROGRESSIVE_NIGHTS
                ? String.format("§aOn §7(night %d)", day + 1)
                : "§cOff";
        return String.format("§eDay: §6%d §7| §e%s: §6%d%% §7| §eProgressive Nights: %s",
                day, night ? "Night" : "Daytime", percent, progressive);
    }
}
