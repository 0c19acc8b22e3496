/*
 * Adds a server command, "smartzombies", whose branches show and change the public static settings
 * in ModConfig and drive the blood moon, trap and resurrector handlers. register builds the whole
 * tree once on the dispatcher it is given. Each setter branch parses a typed "value" argument and
 * passes a fixed key string to setDouble, setInt, setFloat or setBool, which switch on that key to
 * choose the field to assign. The info branches only read ModConfig and the handlers, and every
 * executor returns 1. A change is a plain write to a ModConfig static field; nothing in this class
 * saves it or notifies other code.
 */
package com.yourname.smartzombies;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/**
 * Has no fields of its own. Each handler works only from the CommandContext it receives and from
 * static state in ModConfig, SmartZombiesMod.bloodMoonHandler and ZombieTrapHandler, so the
 * handlers can run in any order.
 */
public class ModCommand {

    /**
     * Builds one tree under the root word "smartzombies". The key string that each lambda passes
     * must match a case label in the matching setter exactly. Keys often differ from the typed
     * words: "bloodmoon enable" sends "bloodmoon", "trapper enable" sends "trappers", "trapper
     * cooldown" sends "trapcooldown" and "resurrector cooldown" sends "resurrectorcooldown". A new
     * setting needs a branch here and a case in the setter whose argument type matches.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires predicate is on the root, so a source for which m_6761_(2) is false cannot
        // run any branch below it. Brigadier checks argument bounds before an executor runs, and
        // the setters never check ranges again. For example, "spawnchance 1.5" fails against
        // doubleArg(0.0, 1.0), and "tankmult 0.5" fails against doubleArg(1.0), which has a lower
        // bound only.
        dispatcher.register(Commands.m_82127_("smartzombies")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("config")
                        .executes(ModCommand::showConfig))
                .then(Commands.m_82127_("reset")
                        .executes(ModCommand::resetConfig))
                .then(Commands.m_82127_("nightinfo")
                        .executes(ModCommand::showNightInfo))
                .then(Commands.m_82127_("spawnchance")
                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0, 1.0))
                                .executes(ctx -> setDouble(ctx, "spawnchance"))))
                .then(Commands.m_82127_("equipmentchance")
                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0, 1.0))
                                .executes(ctx -> setDouble(ctx, "equipmentchance"))))
                .then(Commands.m_82127_("elitechance")
                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0, 1.0))
                                .executes(ctx -> setDouble(ctx, "elitechance"))))
                .then(Commands.m_82127_("tankmult")
                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(1.0))
                                .executes(ctx -> setFloat(ctx, "tankmult"))))
                .then(Commands.m_82127_("alphamult")
                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(1.0))
                                .executes(ctx -> setFloat(ctx, "alphamult"))))
                .then(Commands.m_82127_("playermult")
                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(1.0))
                                .executes(ctx -> setFloat(ctx, "playermult"))))
                .then(Commands.m_82127_("shownames")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> setBool(ctx, "shownames"))))
                .then(Commands.m_82127_("eliteglow")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> setBool(ctx, "eliteglow"))))
                .then(Commands.m_82127_("placedelay")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(1))
                                .executes(ctx -> setInt(ctx, "placedelay"))))
                .then(Commands.m_82127_("breaktime")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(1))
                                .executes(ctx -> setInt(ctx, "breaktime"))))
                .then(Commands.m_82127_("maxblocks")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(1))
                                .executes(ctx -> setInt(ctx, "maxblocks"))))
                .then(Commands.m_82127_("cleanupblocks")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(1))
                                .executes(ctx -> setInt(ctx, "cleanupblocks"))))
                .then(Commands.m_82127_("crowdradius")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(1))
                                .executes(ctx -> setInt(ctx, "crowdradius"))))
                .then(Commands.m_82127_("tunnelheightdiff")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(1))
                                .executes(ctx -> setInt(ctx, "tunnelheightdiff"))))
                .then(Commands.m_82127_("tunnelmaxdist")
                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(1.0))
                                .executes(ctx -> setDouble(ctx, "tunnelmaxdist"))))
                .then(Commands.m_82127_("tunnelbreaktime")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(1))
                                .executes(ctx -> setInt(ctx, "tunnelbreaktime"))))
                .then(Commands.m_82127_("tunnelavoidlava")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> setBool(ctx, "tunnelavoidlava"))))
                .then(Commands.m_82127_("tunneltorches")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> setBool(ctx, "tunneltorches"))))
                .then(Commands.m_82127_("memoryduration")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(1))
                                .executes(ctx -> setInt(ctx, "memoryduration"))))
                .then(Commands.m_82127_("memorysearchrad")
                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(1.0))
                                .executes(ctx -> setDouble(ctx, "memorysearchrad"))))
                .then(Commands.m_82127_("stuckcheckdelay")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(1))
                                .executes(ctx -> setInt(ctx, "stuckcheckdelay"))))
                .then(Commands.m_82127_("stuckdistthresh")
                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.1))
                                .executes(ctx -> setDouble(ctx, "stuckdistthresh"))))
                .then(Commands.m_82127_("pathretrydelay")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(1))
                                .executes(ctx -> setInt(ctx, "pathretrydelay"))))
                .then(Commands.m_82127_("detectionrange")
                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(1.0))
                                .executes(ctx -> setDouble(ctx, "detectionrange"))))
                .then(Commands.m_82127_("sounddetectionrange")
                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(1.0))
                                .executes(ctx -> setDouble(ctx, "sounddetectionrange"))))
                .then(Commands.m_82127_("retargetdelay")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(1))
                                .executes(ctx -> setInt(ctx, "retargetdelay"))))
                .then(Commands.m_82127_("alwaysseep")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> setBool(ctx, "alwaysseep"))))
                .then(Commands.m_82127_("enablebuilding")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> setBool(ctx, "enablebuilding"))))
                .then(Commands.m_82127_("enablebreaking")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> setBool(ctx, "enablebreaking"))))
                .then(Commands.m_82127_("enablememory")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> setBool(ctx, "enablememory"))))
                .then(Commands.m_82127_("chestbreaking")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> setBool(ctx, "chestbreaking"))))
                .then(Commands.m_82127_("climbing")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> setBool(ctx, "climbing"))))
                .then(Commands.m_82127_("smartnav")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> setBool(ctx, "smartnav"))))
                .then(Commands.m_82127_("tunneling")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> setBool(ctx, "tunneling"))))
                .then(Commands.m_82127_("upwardbreaking")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> setBool(ctx, "upwardbreaking"))))
                .then(Commands.m_82127_("bridgebuilding")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> setBool(ctx, "bridgebuilding"))))
                .then(Commands.m_82127_("elitezombies")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> setBool(ctx, "elitezombies"))))
                .then(Commands.m_82127_("animalattacks")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> setBool(ctx, "animalattacks"))))
                .then(Commands.m_82127_("playerconversion")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> setBool(ctx, "playerconversion"))))
                .then(Commands.m_82127_("progressivenights")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> setBool(ctx, "progressivenights"))))
                .then(Commands.m_82127_("waterwalking")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> setBool(ctx, "waterwalking"))))
                .then(Commands.m_82127_("crowdspawns")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> setBool(ctx, "crowdspawns"))))
                
                .then(Commands.m_82127_("bloodmoon")
                        .then(Commands.m_82127_("info")
                                .executes(ModCommand::showBloodMoonInfo))
                        .then(Commands.m_82127_("start")
                                .executes(ModCommand::startBloodMoon))
                        .then(Commands.m_82127_("end")
                                .executes(ModCommand::endBloodMoon))
                        .then(Commands.m_82127_("setnext")
                                .then(Commands.m_82129_("day", IntegerArgumentType.integer(0))
                                        .executes(ModCommand::setNextBloodMoon)))
                        .then(Commands.m_82127_("enable")
                                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                        .executes(ctx -> setBool(ctx, "bloodmoon"))))
                        .then(Commands.m_82127_("mindays")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(1, 100))
                                        .executes(ctx -> setInt(ctx, "bloodmoonmindays"))))
                        .then(Commands.m_82127_("maxdays")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(1, 100))
                                        .executes(ctx -> setInt(ctx, "bloodmoonmaxdays"))))
                        .then(Commands.m_82127_("multiplier")
                                .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(1.0, 10.0))
                                        .executes(ctx -> setDouble(ctx, "bloodmoonmultiplier"))))
                        .then(Commands.m_82127_("elitebonus")
                                .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0, 1.0))
                                        .executes(ctx -> setDouble(ctx, "bloodmoonelitebonus")))))
                
                .then(Commands.m_82127_("trapper")
                        .then(Commands.m_82127_("enable")
                                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                        .executes(ctx -> setBool(ctx, "trappers"))))
                        .then(Commands.m_82127_("cooldown")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(100, 1200))
                                        .executes(ctx -> setInt(ctx, "trapcooldown"))))
                        .then(Commands.m_82127_("range")
                                .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(5.0, 50.0))
                                        .executes(ctx -> setDouble(ctx, "traprange"))))
                        .then(Commands.m_82127_("cleartraps")
                                .executes(ModCommand::clearTraps))
                        .then(Commands.m_82127_("info")
                                .executes(ModCommand::showTrapperInfo)))
                
                .then(Commands.m_82127_("resurrector")
                        .then(Commands.m_82127_("enable")
                                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                        .executes(ctx -> setBool(ctx, "resurrector"))))
                        .then(Commands.m_82127_("chance")
                                .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0, 1.0))
                                        .executes(ctx -> setDouble(ctx, "resurrectorchance"))))
                        .then(Commands.m_82127_("radius")
                                .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(1.0, 50.0))
                                        .executes(ctx -> setDouble(ctx, "resurrectorradius"))))
                        .then(Commands.m_82127_("cooldown")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(100, 1200))
                                        .executes(ctx -> setInt(ctx, "resurrectorcooldown"))))
                        .then(Commands.m_82127_("info")
                                .executes(ModCommand::showResurrectorInfo)))
        );
    }

    /**
     * Prints the settings as one message per line in four headed groups: Spawn, Detection/AI,
     * Building/Breaking and World. Booleans are rendered by ternaries as "True"/"False", while the
     * blood moon, trapper and resurrector views let %s print Java's "true"/"false".
     * STUCK_DISTANCE_THRESHOLD, TUNNEL_BREAK_TIME, crowd spawns and the blood moon, trapper and
     * resurrector settings do not appear in this listing.
     */
    private static int showConfig(CommandContext<CommandSourceStack> ctx) {
        // Codes starting with § are Minecraft's legacy chat formatting codes: §9, §b, §e and §f
        // pick colours, so each label and value below can have a different colour.
        ctx.getSource().m_288197_(() -> Component.m_237113_("§9--- Smart Zombies Mod Config ---"), false);
        
        ctx.getSource().m_288197_(() -> Component.m_237113_("§bSpawn:"), false);
        // %.2f rounds half up to two places, so a stored chance of 0.125 prints as 0.13 and the
        // shown value can differ from the stored double.
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §eSpawn Chance: §f%.2f", ModConfig.ZOMBIE_SPAWN_CHANCE)), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §eEquipment Chance: §f%.2f", ModConfig.EQUIPMENT_CHANCE)), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §eElite Chance: §f%.2f", ModConfig.ELITE_ZOMBIE_CHANCE)), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §eEnable Elite: §f%s", ModConfig.ENABLE_ELITE_ZOMBIES ? "True" : "False")), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §eShow Elite Names: §f%s", ModConfig.SHOW_ELITE_NAMES ? "True" : "False")), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §eElite Glow: §f%s", ModConfig.ELITE_ZOMBIES_GLOW ? "True" : "False")), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §eAnimal Attacks: §f%s", ModConfig.ENABLE_ANIMAL_ATTACKS ? "True" : "False")), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §ePlayer Conversion: §f%s", ModConfig.ENABLE_PLAYER_ZOMBIE_CONVERSION ? "True" : "False")), false);
        // The three multipliers are floats written by setFloat. With %.1f, a multiplier of 1.25
        // prints as 1.3.
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §eTank Mult: §f%.1f | §eAlpha Mult: §f%.1f | §ePlayer Mult: §f%.1f", 
                ModConfig.TANK_HEALTH_MULTIPLIER, ModConfig.ALPHA_HEALTH_MULTIPLIER, ModConfig.PLAYER_ZOMBIE_HEALTH_MULTIPLIER)), false);
        
        ctx.getSource().m_288197_(() -> Component.m_237113_("§bDetection/AI:"), false);
        // Each %d here and below needs the matching ModConfig field to be an integer type. If one
        // of those fields became a floating type, String.format would throw
        // IllegalFormatConversionException while building this line.
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §eDetection Range: §f%.1f | §eSound Range: §f%.1f | §eRetarget Delay: §f%d", 
                ModConfig.DETECTION_RANGE, ModConfig.SOUND_DETECTION_RANGE, ModConfig.RETARGET_DELAY)), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §eAlways See Player: §f%s", ModConfig.ALWAYS_SEE_PLAYER ? "True" : "False")), false);
        // Memory settings share one line: the flag, MEMORY_DURATION as an integer and
        // MEMORY_SEARCH_RADIUS to one decimal.
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §eEnable Memory: §f%s | §eDuration: §f%d | §eSearch Rad: §f%.1f", 
                ModConfig.ENABLE_MEMORY_SYSTEM ? "True" : "False", ModConfig.MEMORY_DURATION, ModConfig.MEMORY_SEARCH_RADIUS)), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §eEnable Smart Nav: §f%s | §eStuck Delay: §f%d | §eRetry Delay: §f%d", 
                ModConfig.ENABLE_SMART_NAVIGATION ? "True" : "False", ModConfig.STUCK_CHECK_DELAY, ModConfig.PATHFINDING_RETRY_DELAY)), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §eTunneling: §f%s | §eClimbing: §f%s | §eChest Breaking: §f%s",
                ModConfig.ENABLE_TUNNELING ? "True" : "False", 
                ModConfig.ENABLE_CLIMBING ? "True" : "False",
                ModConfig.ENABLE_CHEST_BREAKING ? "True" : "False")), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §eUpwardBreaking: §f%s | §eBridgeBuilding: §f%s",
                ModConfig.ENABLE_UPWARD_BREAKING ? "True" : "False", 
                ModConfig.ENABLE_BRIDGE_BUILDING ? "True" : "False")), false);
        
        ctx.getSource().m_288197_(() -> Component.m_237113_("§bBuilding/Breaking:"), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §eBuilding: §f%s | §eBreaking: §f%s", 
                ModConfig.ENABLE_BLOCK_BUILDING ? "True" : "False", ModConfig.ENABLE_BREAKING ? "True" : "False")), false);
        // Place delay and break time print as one pair: PLACE_DELAY 20 and BREAK_TIME 40 show as
        // "20/40".
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §ePlace/Break Time: §f%d/%d | §eMax Blocks: §f%d | §eCleanup: §f%d", 
                ModConfig.PLACE_DELAY, ModConfig.BREAK_TIME, ModConfig.MAX_STORED_BLOCKS, ModConfig.CLEANUP_BLOCKS_PER_TICK)), false);
        // CLIMB_SPEED is displayed here, but register has no branch that sets it.
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §eCrowd Radius: §f%d | §eClimb Speed: §f%.2f", 
                ModConfig.CROWD_BUILD_RADIUS, ModConfig.CLIMB_SPEED)), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §eTunnel Height Diff: §f%d | §eTunnel Max Dist: §f%.1f", 
                ModConfig.TUNNEL_HEIGHT_DIFFERENCE, ModConfig.TUNNEL_MAX_DISTANCE)), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §eTunnel Avoid Lava: §f%s | §eTunnel Torches: §f%s",
                ModConfig.TUNNEL_AVOID_LAVA ? "True" : "False", ModConfig.TUNNEL_PLACE_TORCHES ? "True" : "False")), false);
        
        ctx.getSource().m_288197_(() -> Component.m_237113_("§bWorld:"), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §eProgressive Nights: §f%s", ModConfig.ENABLE_PROGRESSIVE_NIGHTS ? "True" : "False")), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §eWater Walking: §f%s", ModConfig.ENABLE_WATER_WALKING ? "True" : "False")), false);
        
        // Returns 1 whatever was printed. The dispatcher takes this as the command's result.
        return 1;
    }

    private static int showNightInfo(CommandContext<CommandSourceStack> ctx) {
        // Only a ServerLevel is passed to DayNightHandler.getProgressInfo. Any other level type
        // takes the else branch, which sends a red §c error line.
        if (ctx.getSource().m_81372_() instanceof ServerLevel) {
            ServerLevel world = ctx.getSource().m_81372_();
            // getProgressInfo returns the whole report as one string, and it is sent as a single
            // message.
            String info = DayNightHandler.getProgressInfo(world);
            // The lambda captures info, so info must stay effectively final.
            ctx.getSource().m_288197_(() -> Component.m_237113_(info), false);
        } else {
            ctx.getSource().m_288197_(() -> Component.m_237113_("§cCannot get night info in this context"), false);
        }
        // Both branches return 1, so the result does not show whether night info was found.
        return 1;
    }

    private static int resetConfig(CommandContext<CommandSourceStack> ctx) {
        // ModCommand keeps no copy of any setting, so after this call every view in this class
        // shows whatever loadDefaults left in ModConfig's static fields.
        ModConfig.loadDefaults();
        // Passes true as the second argument, as every setter does; the read-only views pass
        // false.
        ctx.getSource().m_288197_(() -> Component.m_237113_("§aSmart Zombies Mod config has been reset to defaults."), true);
        return 1;
    }

    /**
     * Reads the "value" argument and assigns it to the ModConfig field chosen by the key. Each
     * case assigns first and then reports the new value. If a key matches no case, nothing
     * changes, no message is sent, and the method still returns 1.
     */
    private static int setDouble(CommandContext<CommandSourceStack> ctx, String setting) {
        // CommandContext.getDouble throws if the branch did not declare a double argument named
        // "value". Every key handled here must therefore come from a doubleArg branch.
        double value = DoubleArgumentType.getDouble(ctx, "value");
        switch (setting) {
            case "spawnchance": 
                ModConfig.ZOMBIE_SPAWN_CHANCE = value; 
                // value is never reassigned after it is read, so every message lambda in this
                // switch can capture it.
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aZombie spawn chance set to %.2f", value)), true); 
                break;
            case "equipmentchance": 
                ModConfig.EQUIPMENT_CHANCE = value; 
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aEquipment chance set to %.2f", value)), true); 
                break;
            case "elitechance": 
                ModConfig.ELITE_ZOMBIE_CHANCE = value; 
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aElite zombie chance set to %.2f", value)), true); 
                break;
            case "detectionrange": 
                ModConfig.DETECTION_RANGE = value; 
                // Ranges and distances are echoed with one decimal, and chances with two.
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aDetection range set to %.1f", value)), true); 
                break;
            case "sounddetectionrange": 
                ModConfig.SOUND_DETECTION_RANGE = value; 
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aSound detection range set to %.1f", value)), true); 
                break;
            case "memorysearchrad": 
                ModConfig.MEMORY_SEARCH_RADIUS = value; 
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aMemory search radius set to %.1f", value)), true); 
                break;
            // STUCK_DISTANCE_THRESHOLD is the one double here with a lower bound of 0.1 rather
            // than 1.0 or 0.0.
            case "stuckdistthresh": 
                ModConfig.STUCK_DISTANCE_THRESHOLD = value; 
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aStuck distance threshold set to %.1f", value)), true); 
                break;
            case "tunnelmaxdist": 
                ModConfig.TUNNEL_MAX_DISTANCE = value; 
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aTunnel max distance set to %.1f", value)), true); 
                break;
            // The branch limits the multiplier to 1.0–10.0 and the elite bonus below to 0.0–1.0.
            case "bloodmoonmultiplier":
                ModConfig.BLOOD_MOON_SPAWN_MULTIPLIER = value;
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aBlood Moon spawn multiplier set to %.1f", value)), true);
                break;
            case "bloodmoonelitebonus":
                ModConfig.BLOOD_MOON_ELITE_CHANCE_BONUS = value;
                // The bonus is stored as a fraction but echoed as a percentage. For 0.15, value ×
                // 100 gives about 15.0, %.0f prints 15, and %% adds the literal sign: "15%".
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aBlood Moon elite bonus set to %.0f%%", value * 100)), true);
                break;
            // The trapper range branch limits this value to 5.0–50.0.
            case "traprange":
                ModConfig.TRAP_PLACE_RANGE = value;
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aTrap range set to %.1f", value)), true);
                break;
            // Resurrector chance is limited to 0.0–1.0 and resurrector radius below to 1.0–50.0.
            // The chance is echoed as a fraction here but as a percentage in showResurrectorInfo.
            case "resurrectorchance":
                ModConfig.RESURRECTOR_SPAWN_CHANCE = value;
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aResurrector spawn chance set to %.2f", value)), true);
                break;
            case "resurrectorradius":
                ModConfig.RESURRECTOR_SEARCH_RADIUS = value;
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aResurrector search radius set to %.1f", value)), true);
                break;
        }
        return 1;
    }

    /**
     * Uses the same key dispatch as setDouble, for integer branches. Most of these branches
     * declare only a lower bound of 1, so values can go up to Integer.MAX_VALUE.
     */
    private static int setInt(CommandContext<CommandSourceStack> ctx, String setting) {
        // getInteger needs an IntegerArgumentType argument named "value" on the branch that sent
        // the key.
        int value = IntegerArgumentType.getInteger(ctx, "value");
        switch (setting) {
            case "placedelay": 
                ModConfig.PLACE_DELAY = value; 
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aPlace delay set to %d", value)), true); 
                break;
            case "breaktime": 
                ModConfig.BREAK_TIME = value; 
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aBreak time set to %d", value)), true); 
                break;
            case "maxblocks": 
                ModConfig.MAX_STORED_BLOCKS = value; 
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aMax stored blocks set to %d", value)), true); 
                break;
            case "cleanupblocks": 
                ModConfig.CLEANUP_BLOCKS_PER_TICK = value; 
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aCleanup blocks per tick set to %d", value)), true); 
                break;
            case "crowdradius": 
                ModConfig.CROWD_BUILD_RADIUS = value; 
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aCrowd build radius set to %d", value)), true); 
                break;
            case "memoryduration": 
                ModConfig.MEMORY_DURATION = value; 
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aMemory duration set to %d", value)), true); 
                break;
            case "stuckcheckdelay": 
                ModConfig.STUCK_CHECK_DELAY = value; 
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aStuck check delay set to %d", value)), true); 
                break;
            case "pathretrydelay": 
                ModConfig.PATHFINDING_RETRY_DELAY = value; 
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aPathfinding retry delay set to %d", value)), true); 
                break;
            case "tunnelheightdiff": 
                ModConfig.TUNNEL_HEIGHT_DIFFERENCE = value; 
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aTunnel height difference set to %d", value)), true); 
                break;
            case "tunnelbreaktime": 
                ModConfig.TUNNEL_BREAK_TIME = value; 
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aTunnel break time set to %d", value)), true); 
                break;
            case "retargetdelay": 
                ModConfig.RETARGET_DELAY = value; 
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aRetarget delay set to %d", value)), true); 
                break;
            // mindays and maxdays are each limited to 1–100 on their own. Nothing here compares
            // them, so "mindays 50" after "maxdays 10" stores both values as given.
            case "bloodmoonmindays":
                ModConfig.BLOOD_MOON_MIN_DAYS = value;
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aBlood Moon min days set to %d", value)), true);
                break;
            case "bloodmoonmaxdays":
                ModConfig.BLOOD_MOON_MAX_DAYS = value;
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aBlood Moon max days set to %d", value)), true);
                break;
            // The trap cooldown and resurrector cooldown branches both limit values to 100–1200.
            case "trapcooldown":
                ModConfig.TRAP_PLACE_COOLDOWN = value;
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aTrap cooldown set to %d", value)), true);
                break;
            case "resurrectorcooldown":
                ModConfig.RESURRECTOR_RESURRECTION_COOLDOWN = value;
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aResurrector cooldown set to %d", value)), true);
                break;
        }
        return 1;
    }

    /**
     * The health multipliers use double arguments with only a lower bound of 1.0 and are narrowed
     * to float by a cast. A typed 1.1 becomes the nearest float, which %.1f still prints as 1.1. A
     * double above Float.MAX_VALUE becomes Infinity, which is both stored and printed as
     * "Infinity".
     */
    private static int setFloat(CommandContext<CommandSourceStack> ctx, String setting) {
        float value = (float) DoubleArgumentType.getDouble(ctx, "value");
        switch (setting) {
            case "tankmult": 
                ModConfig.TANK_HEALTH_MULTIPLIER = value; 
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aTank health multiplier set to %.1f", value)), true); 
                break;
            case "alphamult": 
                ModConfig.ALPHA_HEALTH_MULTIPLIER = value; 
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aAlpha health multiplier set to %.1f", value)), true); 
                break;
            case "playermult": 
                ModConfig.PLAYER_ZOMBIE_HEALTH_MULTIPLIER = value; 
                ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aPlayer zombie health multiplier set to %.1f", value)), true); 
                break;
        }
        return 1;
    }

    /**
     * Builds the status word once from the parsed boolean, and every case reuses it in its
     * message. Each case assigns the flag and then reports it. A key with no case changes nothing
     * and sends nothing.
     */
    private static int setBool(CommandContext<CommandSourceStack> ctx, String setting) {
        boolean value = BoolArgumentType.getBool(ctx, "value");
        String status = value ? "enabled" : "disabled";
        switch (setting) {
            case "enablebuilding": ModConfig.ENABLE_BLOCK_BUILDING = value; ctx.getSource().m_288197_(() -> Component.m_237113_("§aBlock building " + status), true); break;
            case "enablebreaking": ModConfig.ENABLE_BREAKING = value; ctx.getSource().m_288197_(() -> Component.m_237113_("§aBlock breaking " + status), true); break;
            case "enablememory": ModConfig.ENABLE_MEMORY_SYSTEM = value; ctx.getSource().m_288197_(() -> Component.m_237113_("§aMemory system " + status), true); break;
            case "chestbreaking": ModConfig.ENABLE_CHEST_BREAKING = value; ctx.getSource().m_288197_(() -> Component.m_237113_("§aChest breaking " + status), true); break;
            case "climbing": ModConfig.ENABLE_CLIMBING = value; ctx.getSource().m_288197_(() -> Component.m_237113_("§aClimbing " + status), true); break;
            case "smartnav": ModConfig.ENABLE_SMART_NAVIGATION = value; ctx.getSource().m_288197_(() -> Component.m_237113_("§aSmart navigation " + status), true); break;
            case "tunneling": ModConfig.ENABLE_TUNNELING = value; ctx.getSource().m_288197_(() -> Component.m_237113_("§aTunneling " + status), true); break;
            case "upwardbreaking": 
                ModConfig.ENABLE_UPWARD_BREAKING = value; 
                // Adds a grey parenthetical after the status word. §7 changes colour partway
                // through the message, so the text after it is grey while the rest stays green.
                ctx.getSource().m_288197_(() -> Component.m_237113_("§aUpward breaking " + status + " (§7ломка вверх)"), true); 
                break;
            case "bridgebuilding": 
                ModConfig.ENABLE_BRIDGE_BUILDING = value; 
                ctx.getSource().m_288197_(() -> Component.m_237113_("§aBridge building " + status + " (§7мост)"), true); 
                break;
            case "elitezombies": ModConfig.ENABLE_ELITE_ZOMBIES = value; ctx.getSource().m_288197_(() -> Component.m_237113_("§aElite zombies " + status), true); break;
            case "animalattacks": ModConfig.ENABLE_ANIMAL_ATTACKS = value; ctx.getSource().m_288197_(() -> Component.m_237113_("§aAnimal attacks " + status), true); break;
            case "playerconversion": ModConfig.ENABLE_PLAYER_ZOMBIE_CONVERSION = value; ctx.getSource().m_288197_(() -> Component.m_237113_("§aPlayer conversion " + status), true); break;
            case "shownames": ModConfig.SHOW_ELITE_NAMES = value; ctx.getSource().m_288197_(() -> Component.m_237113_("§aShow elite names " + status), true); break;
            case "eliteglow": ModConfig.ELITE_ZOMBIES_GLOW = value; ctx.getSource().m_288197_(() -> Component.m_237113_("§aElite glow " + status), true); break;
            case "tunnelavoidlava": ModConfig.TUNNEL_AVOID_LAVA = value; ctx.getSource().m_288197_(() -> Component.m_237113_("§aTunnel avoid lava " + status), true); break;
            case "tunneltorches": ModConfig.TUNNEL_PLACE_TORCHES = value; ctx.getSource().m_288197_(() -> Component.m_237113_("§aTunnel place torches " + status), true); break;
            case "alwaysseep": ModConfig.ALWAYS_SEE_PLAYER = value; ctx.getSource().m_288197_(() -> Component.m_237113_("§aAlways see player " + status), true); break;
            case "progressivenights": ModConfig.ENABLE_PROGRESSIVE_NIGHTS = value; ctx.getSource().m_288197_(() -> Component.m_237113_("§aProgressive nights " + status), true); break;
            case "waterwalking":
                ModConfig.ENABLE_WATER_WALKING = value;
                // Adds a grey note after the status, using the same mid-message colour change as
                // upward breaking.
                ctx.getSource().m_288197_(() -> Component.m_237113_("§aWater walking " + status + " §7(зомби ходят по воде)"), true);
                break;
            case "bloodmoon":
                ModConfig.ENABLE_BLOOD_MOON = value;
                ctx.getSource().m_288197_(() -> Component.m_237113_("§aBlood Moon " + status), true);
                break;
            case "trappers":
                ModConfig.ENABLE_TRAPPER_ZOMBIES = value;
                ctx.getSource().m_288197_(() -> Component.m_237113_("§aTrapper zombies " + status), true);
                break;
            case "crowdspawns":
                ModConfig.ENABLE_CROWD_SPAWNS = value;
                // The limits shown depend on the new value. true prints
                // ModConfig.CROWD_NEARBY_LIMIT and CROWD_WORLD_LIMIT as they are now, and false
                // prints the fixed numbers 14 and 100.
                ctx.getSource().m_288197_(() -> Component.m_237113_("§aCrowd spawns " + status + " §7(лимиты: рядом " + (value ? ModConfig.CROWD_NEARBY_LIMIT : 14) + ", в мире " + (value ? ModConfig.CROWD_WORLD_LIMIT : 100) + ")"), true);
                break;
            case "resurrector":
                ModConfig.ENABLE_RESURRECTOR_ZOMBIES = value;
                ctx.getSource().m_288197_(() -> Component.m_237113_("§aResurrector zombies " + status), true);
                break;
        }
        return 1;
    }
    
    /**
     * Everything runs in one try. If the world lookup, getBloodMoonInfo or any format call throws,
     * the rest of the lines are skipped and "Error: " plus the exception message is sent through
     * m_81352_. When the exception has no message, string concatenation makes that text end in
     * "null".
     */
    private static int showBloodMoonInfo(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerLevel world = ctx.getSource().m_81372_();
            // Passes the world together with the shared handler from SmartZombiesMod to the static
            // getBloodMoonInfo.
            String info = BloodMoonHandler.getBloodMoonInfo(world, SmartZombiesMod.bloodMoonHandler);
            
            ctx.getSource().m_288197_(() -> Component.m_237113_("§4§l═══ BLOOD MOON INFO ═══"), false);
            ctx.getSource().m_288197_(() -> Component.m_237113_(info), false);
            // %s on a boolean prints lowercase "true" or "false", unlike the capitalised words in
            // showConfig.
            ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§eEnabled: §6%s", ModConfig.ENABLE_BLOOD_MOON)), false);
            // Prints the stored bounds as a range: min 5 and max 9 show as "5-9 days", and min
            // above max is printed as stored.
            ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§eInterval: §6%d-%d days", ModConfig.BLOOD_MOON_MIN_DAYS, ModConfig.BLOOD_MOON_MAX_DAYS)), false);
            ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§eSpawn Multiplier: §6x%.1f", ModConfig.BLOOD_MOON_SPAWN_MULTIPLIER)), false);
            // Like the setter's echo, this turns the fraction into a whole percentage: 0.2 shows
            // as "+20%".
            ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§eElite Bonus: §6+%.0f%%", ModConfig.BLOOD_MOON_ELITE_CHANCE_BONUS * 100)), false);
            
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("§cError: " + e.getMessage()));
        }
        return 1;
    }
    
    /**
     * Calls the shared handler with the current world. The confirmation is sent only if
     * forceStartBloodMoon returns without throwing; otherwise the catch sends the error text.
     */
    private static int startBloodMoon(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerLevel world = ctx.getSource().m_81372_();
            SmartZombiesMod.bloodMoonHandler.forceStartBloodMoon(world);
            ctx.getSource().m_288197_(() -> Component.m_237113_("§4§lBlood Moon started!"), true);
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("§cError: " + e.getMessage()));
        }
        return 1;
    }
    
    /**
     * Uses the same pattern as startBloodMoon, with forceEndBloodMoon.
     */
    private static int endBloodMoon(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerLevel world = ctx.getSource().m_81372_();
            SmartZombiesMod.bloodMoonHandler.forceEndBloodMoon(world);
            ctx.getSource().m_288197_(() -> Component.m_237113_("§aBlood Moon ended!"), true);
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("§cError: " + e.getMessage()));
        }
        return 1;
    }
    
    private static int setNextBloodMoon(CommandContext<CommandSourceStack> ctx) {
        try {
            // The integer argument, which must be 0 or more, is widened to long to fit
            // setNextBloodMoonDay. %d formats the boxed long without a cast.
            long day = IntegerArgumentType.getInteger(ctx, "day");
            SmartZombiesMod.bloodMoonHandler.setNextBloodMoonDay(day);
            ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§aNext Blood Moon set to day %d", day)), true);
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("§cError: " + e.getMessage()));
        }
        return 1;
    }
    
    /**
     * Clears through ZombieTrapHandler's static state, with no world argument and no try. The
     * message is sent after clearAllTraps returns.
     */
    private static int clearTraps(CommandContext<CommandSourceStack> ctx) {
        ZombieTrapHandler.clearAllTraps();
        ctx.getSource().m_288197_(() -> Component.m_237113_("§aAll traps cleared!"), true);
        return 1;
    }
    
    /**
     * Reads ModConfig and ZombieTrapHandler at the moment the command runs. The active trap count
     * shows the state after any earlier "cleartraps".
     */
    private static int showTrapperInfo(CommandContext<CommandSourceStack> ctx) {
        ctx.getSource().m_288197_(() -> Component.m_237113_("§5§l═══ TRAPPER INFO ═══"), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§eEnabled: §6%s", ModConfig.ENABLE_TRAPPER_ZOMBIES)), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§eCooldown: §6%d ticks", ModConfig.TRAP_PLACE_COOLDOWN)), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§eRange: §6%.1f blocks", ModConfig.TRAP_PLACE_RANGE)), false);
        // getTrapCount is formatted with %d, so its return type must be an integer type.
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§eActive traps: §6%d", ZombieTrapHandler.getTrapCount())), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_("§eTrap chances:"), false);
        // Each trap chance is stored as a fraction and printed ×100 with no decimals: 0.05 shows
        // as "5%", and 0.125 rounds to 13%.
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §cTNT: §6%.0f%%", ModConfig.TRAP_TNT_CHANCE * 100)), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §fWeb: §6%.0f%%", ModConfig.TRAP_WEB_CHANCE * 100)), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §8Pit: §6%.0f%%", ModConfig.TRAP_PIT_CHANCE * 100)), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §6Lava: §6%.0f%%", ModConfig.TRAP_LAVA_CHANCE * 100)), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("  §7Pressure: §6%.0f%%", ModConfig.TRAP_PRESSURE_PLATE_CHANCE * 100)), false);
        return 1;
    }
    
    /**
     * Reads only ModConfig fields, which are printed as they are stored at call time.
     */
    private static int showResurrectorInfo(CommandContext<CommandSourceStack> ctx) {
        ctx.getSource().m_288197_(() -> Component.m_237113_("§8§l═══ RESURRECTOR INFO ═══"), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§eEnabled: §6%s", ModConfig.ENABLE_RESURRECTOR_ZOMBIES)), false);
        // The chance is shown as a percentage with one decimal: 0.055 × 100 prints as "5.5%".
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§eSpawn Chance: §6%.1f%%", ModConfig.RESURRECTOR_SPAWN_CHANCE * 100)), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§eSearch Radius: §6%.1f blocks", ModConfig.RESURRECTOR_SEARCH_RADIUS)), false);
        // Converts ticks to seconds by dividing by 20.0: a cooldown of 600 shows "600 ticks (30.0
        // seconds)", and the branch limits of 100–1200 span 5.0 to 60.0 seconds.
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§eResurrection Cooldown: §6%d ticks (%.1f seconds)", ModConfig.RESURRECTOR_RESURRECTION_COOLDOWN, ModConfig.RESURRECTOR_RESURRECTION_COOLDOWN / 20.0)), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§eResurrection Delay: §6%d ticks", ModConfig.RESURRECTOR_RESURRECTION_DELAY)), false);
        // RESURRECTOR_HEALTH is formatted with %.1f, so it must stay a floating type.
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format("§eHealth: §6%.1f", ModConfig.RESURRECTOR_HEALTH)), false);
        return 1;
    }
}
