package com.yourname.smartzombies;

import java.util.Random;

import com.yourname.smartzombies.network.BloodMoonPacket;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Runs the Blood Moon cycle. Every MIN..MAX days a Blood Moon rises on that day's night and sets
 * at the next dawn; while it is up, ZombieSpawnHandler multiplies spawns and raises the elite
 * chance, and the players' clients tint the fog red. Day numbers are absolute: day time / 24000.
 */
public class BloodMoonHandler {
    private static final Random RANDOM = new Random();

    // Static so the spawn handler can ask without holding the instance.
    private static volatile boolean active = false;
    // The day the running Blood Moon started on; it ends once the day number moves past it.
    private long activeDay = -1;
    // -1 until the first draw.
    private long nextBloodMoonDay = -1;

    public static boolean isBloodMoonActiveNow() {
        return active;
    }

    @SubscribeEvent
    public void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel world)) return;

        long time = world.m_46468_();
        long day = time / DayNightHandler.DAY_LENGTH;

        if (active) {
            // Dawn: the day number has moved past the night it rose on.
            if (day > activeDay) {
                endBloodMoon(world, day);
            }
            return;
        }

        if (!ModConfig.ENABLE_BLOOD_MOON) return;
        if (nextBloodMoonDay < 0) scheduleNext(day);

        if (day >= nextBloodMoonDay && time % DayNightHandler.DAY_LENGTH >= DayNightHandler.NIGHT_START) {
            startBloodMoon(world, day);
        }
    }

    public void forceStartBloodMoon(ServerLevel world) {
        startBloodMoon(world, world.m_46468_() / DayNightHandler.DAY_LENGTH);
    }

    public void forceEndBloodMoon(ServerLevel world) {
        endBloodMoon(world, world.m_46468_() / DayNightHandler.DAY_LENGTH);
    }

    public void setNextBloodMoonDay(long day) {
        this.nextBloodMoonDay = day;
    }

    public static String getBloodMoonInfo(ServerLevel world, BloodMoonHandler handler) {
        long day = world.m_46468_() / DayNightHandler.DAY_LENGTH;
        if (handler.nextBloodMoonDay < 0) handler.scheduleNext(day);
        long next = handler.nextBloodMoonDay;
        return String.format("§eStatus: %s §7| §eCurrent Day: §6%d §7| §eNext Blood Moon: §6day %d §7(%d days left)",
                active ? "§4§lACTIVE" : "§aInactive", day, next, Math.max(0, next - day));
    }

    private void startBloodMoon(ServerLevel world, long day) {
        active = true;
        activeDay = day;
        BloodMoonPacket.sendToPlayers(world, true);
        SmartZombiesMod.LOGGER.info("Blood Moon rises on day {}", day);
    }

    private void endBloodMoon(ServerLevel world, long day) {
        active = false;
        activeDay = -1;
        scheduleNext(day);
        BloodMoonPacket.sendToPlayers(world, false);
        SmartZombiesMod.LOGGER.info("Blood Moon ended, next on day {}", nextBloodMoonDay);
    }

    /** Draws the next day MIN..MAX days ahead, inclusive; MIN alone when MAX is below it. */
    private void scheduleNext(long day) {
        int min = ModConfig.BLOOD_MOON_MIN_DAYS;
        int max = ModConfig.BLOOD_MOON_MAX_DAYS;
        nextBloodMoonDay = day + (max > min ? min + RANDOM.nextInt(max - min + 1) : min);
    }
}
