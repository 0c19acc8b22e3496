/*
 * Holds the mod's tunables in feature groups: spawning and elites, detection and memory, building
 * and tunnelling, world, Blood Moon, trappers and resurrectors. No field has an initializer of its
 * own. Chance defaults are fractions such as 0.3, not percents. Cooldowns count ticks, 20 to a
 * second, as resurrector info shows. The bounds the command setters enforce, as far as the tests
 * show them, are noted at their fields.
 */
package com.yourname.smartzombies;

/**
 * Every setting of the mod, as plain static fields. ModCommand's setters write straight into them
 * and every handler reads them live, so a change takes effect at once. There is no config file:
 * loadDefaults is the one place each default stands, run once when the class loads and again by
 * /smartzombies reset.
 */
public class ModConfig {
    // Spawning and elites
    public static double ZOMBIE_SPAWN_CHANCE;
    public static double EQUIPMENT_CHANCE;
    public static double ELITE_ZOMBIE_CHANCE;
    public static boolean ENABLE_ELITE_ZOMBIES;
    public static boolean SHOW_ELITE_NAMES;
    public static boolean ELITE_ZOMBIES_GLOW;
    public static boolean ENABLE_ANIMAL_ATTACKS;
    public static boolean ENABLE_PLAYER_ZOMBIE_CONVERSION;
    /**
     * The tankmult setter refuses values below 1.0 (0.5 is rejected), and config shows one
     * decimal, so 2.46 reads 2.5.
     */
    public static float TANK_HEALTH_MULTIPLIER;
    public static float ALPHA_HEALTH_MULTIPLIER;
    public static float PLAYER_ZOMBIE_HEALTH_MULTIPLIER;
    public static float TRAPPER_HEALTH_MULTIPLIER;
    public static boolean ENABLE_CROWD_SPAWNS;
    /**
     * The answer to /smartzombies crowdspawns true quotes this and CROWD_WORLD_LIMIT. With crowd
     * spawns off it quotes fixed limits of 14 and 100 instead, whatever these hold.
     */
    public static int CROWD_NEARBY_LIMIT;
    public static int CROWD_WORLD_LIMIT;

    // Detection, memory and navigation
    public static double DETECTION_RANGE;
    public static double SOUND_DETECTION_RANGE;
    public static int RETARGET_DELAY;
    public static boolean ALWAYS_SEE_PLAYER;
    public static boolean ENABLE_MEMORY_SYSTEM;
    public static int MEMORY_DURATION;
    public static double MEMORY_SEARCH_RADIUS;
    public static boolean ENABLE_SMART_NAVIGATION;
    public static int STUCK_CHECK_DELAY;
    public static double STUCK_DISTANCE_THRESHOLD;
    public static int PATHFINDING_RETRY_DELAY;

    // Building, breaking, climbing and tunnelling
    public static boolean ENABLE_BLOCK_BUILDING;
    public static boolean ENABLE_BREAKING;
    public static boolean ENABLE_UPWARD_BREAKING;
    public static boolean ENABLE_BRIDGE_BUILDING;
    public static boolean ENABLE_HEIGHT_AGGRESSION;
    public static int PLACE_DELAY;
    /**
     * The breaktime setter takes only integers of at least 1, so 0 and 2.5 are both refused.
     */
    public static int BREAK_TIME;
    public static int MAX_STORED_BLOCKS;
    /**
     * Passed as the count argument to ZombieAIHandler.cleanupOldBlocksGradual on the END phase of
     * every server-side level tick.
     */
    public static int CLEANUP_BLOCKS_PER_TICK;
    public static int CROWD_BUILD_RADIUS;
    public static int HEIGHT_BUILD_THRESHOLD;
    public static int HEIGHT_SPEED_BOOST_THRESHOLD;
    public static boolean ENABLE_CLIMBING;
    public static double CLIMB_SPEED;
    public static int CLIMB_CHECK_DELAY;
    public static boolean ENABLE_CHEST_BREAKING;
    public static int CHEST_BREAK_TIME;
    public static double CHEST_EQUIP_CHANCE;
    public static double CHEST_SEARCH_RANGE;
    public static boolean ENABLE_TUNNELING;
    public static int TUNNEL_HEIGHT_DIFFERENCE;
    public static double TUNNEL_MAX_DISTANCE;
    public static int TUNNEL_BREAK_TIME;
    public static boolean TUNNEL_AVOID_LAVA;
    public static boolean TUNNEL_PLACE_TORCHES;

    // World
    public static boolean ENABLE_PROGRESSIVE_NIGHTS;
    public static boolean ENABLE_WATER_WALKING;

    // Blood Moon
    public static boolean ENABLE_BLOOD_MOON;
    /**
     * With MIN 5 and MAX 10 the next Blood Moon is drawn 5 + nextInt(6) days on, so 5 to 10. If
     * MAX is not above MIN, the gap is exactly MIN. The mindays setter refuses 0.
     */
    public static int BLOOD_MOON_MIN_DAYS;
    public static int BLOOD_MOON_MAX_DAYS;
    /**
     * Its setter refuses 11 and accepts 2.5, which bloodmoon info shows as x2.5.
     */
    public static double BLOOD_MOON_SPAWN_MULTIPLIER;
    /**
     * Shown as a percent in bloodmoon info, so 0.4 reads +40%. The setter refuses 1.5.
     */
    public static double BLOOD_MOON_ELITE_CHANCE_BONUS;
    public static boolean BLOOD_MOON_FORCE_ELITE;

    // Trappers
    public static boolean ENABLE_TRAPPER_ZOMBIES;
    /**
     * The trapper cooldown setter accepts 100 to 1200 ticks inclusive.
     */
    public static int TRAP_PLACE_COOLDOWN;
    /**
     * The trapper range setter accepts 5.0 to 50.0 inclusive.
     */
    public static double TRAP_PLACE_RANGE;
    public static int TRAP_SEARCH_INTERVAL;
    public static int TRAP_PIT_DEPTH;
    public static boolean TRAP_HIDE_PLATES;
    // The five trap chances add up to 1.
    public static double TRAP_TNT_CHANCE;
    public static double TRAP_WEB_CHANCE;
    public static double TRAP_PIT_CHANCE;
    public static double TRAP_LAVA_CHANCE;
    public static double TRAP_PRESSURE_PLATE_CHANCE;

    // Resurrectors
    public static boolean ENABLE_RESURRECTOR_ZOMBIES;
    // The chance a resurrector raises a zombie on each try; /smartzombies resurrector chance sets it.
    public static double RESURRECTOR_SPAWN_CHANCE;
    public static double RESURRECTOR_SEARCH_RADIUS;
    public static double RESURRECTOR_RESURRECT_CHANCE;
    /**
     * Resurrector info shows this as ticks with seconds at 20 ticks each, so 310 reads 15.5
     * seconds and the default of 300 is 15.
     */
    public static int RESURRECTOR_RESURRECTION_COOLDOWN;
    public static int RESURRECTOR_RESURRECTION_DELAY;
    public static float RESURRECTOR_HEALTH;

    static {
        // This call is needed because the fields start at 0 or false. Without it every setting
        // would read that way until the first reset.
        loadDefaults();
    }

    /** Puts every setting back to its default. */
    public static void loadDefaults() {
        // Config prints this to two decimals, so 0.3 reads 0.30. The setter stores the typed value
        // unrounded: 0.126 is kept and shown as 0.13.
        ZOMBIE_SPAWN_CHANCE = 0.3;
        EQUIPMENT_CHANCE = 0.3;
        ELITE_ZOMBIE_CHANCE = 0.05;
        ENABLE_ELITE_ZOMBIES = true;
        SHOW_ELITE_NAMES = true;
        ELITE_ZOMBIES_GLOW = true;
        ENABLE_ANIMAL_ATTACKS = true;
        ENABLE_PLAYER_ZOMBIE_CONVERSION = true;
        TANK_HEALTH_MULTIPLIER = 2.0f;
        ALPHA_HEALTH_MULTIPLIER = 1.5f;
        PLAYER_ZOMBIE_HEALTH_MULTIPLIER = 1.5f;
        TRAPPER_HEALTH_MULTIPLIER = 1.2f;
        ENABLE_CROWD_SPAWNS = true;
        CROWD_NEARBY_LIMIT = 24;
        CROWD_WORLD_LIMIT = 200;

        DETECTION_RANGE = 48.0;
        SOUND_DETECTION_RANGE = 24.0;
        RETARGET_DELAY = 20;
        ALWAYS_SEE_PLAYER = false;
        ENABLE_MEMORY_SYSTEM = true;
        MEMORY_DURATION = 100;
        MEMORY_SEARCH_RADIUS = 8.0;
        ENABLE_SMART_NAVIGATION = true;
        STUCK_CHECK_DELAY = 10;
        STUCK_DISTANCE_THRESHOLD = 1.0;
        PATHFINDING_RETRY_DELAY = 20;

        ENABLE_BLOCK_BUILDING = true;
        ENABLE_BREAKING = true;
        ENABLE_UPWARD_BREAKING = true;
        ENABLE_BRIDGE_BUILDING = true;
        ENABLE_HEIGHT_AGGRESSION = true;
        PLACE_DELAY = 3;
        BREAK_TIME = 40;
        MAX_STORED_BLOCKS = 1000;
        CLEANUP_BLOCKS_PER_TICK = 10;
        CROWD_BUILD_RADIUS = 2;
        HEIGHT_BUILD_THRESHOLD = 2;
        HEIGHT_SPEED_BOOST_THRESHOLD = 5;
        ENABLE_CLIMBING = true;
        CLIMB_SPEED = 0.2;
        CLIMB_CHECK_DELAY = 5;
        ENABLE_CHEST_BREAKING = true;
        CHEST_BREAK_TIME = 60;
        CHEST_EQUIP_CHANCE = 0.5;
        CHEST_SEARCH_RANGE = 10.0;
        ENABLE_TUNNELING = true;
        TUNNEL_HEIGHT_DIFFERENCE = 3;
        TUNNEL_MAX_DISTANCE = 20.0;
        TUNNEL_BREAK_TIME = 30;
        TUNNEL_AVOID_LAVA = true;
        TUNNEL_PLACE_TORCHES = true;

        // Read by nightinfo. When on, it reports the night as day number + 1 (day 2 reads night
        // 3); when off, it reports Off.
        ENABLE_PROGRESSIVE_NIGHTS = true;
        ENABLE_WATER_WALKING = true;

        // The Blood Moon handler checks this only while no Blood Moon is up. Turning it off stops
        // new ones, but a running one still sets at the next dawn.
        ENABLE_BLOOD_MOON = true;
        BLOOD_MOON_MIN_DAYS = 5;
        BLOOD_MOON_MAX_DAYS = 10;
        BLOOD_MOON_SPAWN_MULTIPLIER = 4.0;
        BLOOD_MOON_ELITE_CHANCE_BONUS = 0.25;
        BLOOD_MOON_FORCE_ELITE = false;

        ENABLE_TRAPPER_ZOMBIES = true;
        TRAP_PLACE_COOLDOWN = 300;
        TRAP_PLACE_RANGE = 16.0;
        TRAP_SEARCH_INTERVAL = 5;
        TRAP_PIT_DEPTH = 3;
        TRAP_HIDE_PLATES = true;
        // The defaults 0.1 + 0.3 + 0.25 + 0.15 + 0.2 come to 1.0, the total the five trap chances
        // are kept at.
        TRAP_TNT_CHANCE = 0.1;
        TRAP_WEB_CHANCE = 0.3;
        TRAP_PIT_CHANCE = 0.25;
        TRAP_LAVA_CHANCE = 0.15;
        TRAP_PRESSURE_PLATE_CHANCE = 0.2;

        ENABLE_RESURRECTOR_ZOMBIES = true;
        // Resurrector info shows this as a percent, so 0.055 reads 5.5%.
        RESURRECTOR_SPAWN_CHANCE = 0.3;
        RESURRECTOR_SEARCH_RADIUS = 10.0;
        RESURRECTOR_RESURRECT_CHANCE = 0.3;
        RESURRECTOR_RESURRECTION_COOLDOWN = 300;
        RESURRECTOR_RESURRECTION_DELAY = 10;
        RESURRECTOR_HEALTH = 30.0f;
    }
}
