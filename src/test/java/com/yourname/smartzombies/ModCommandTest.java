/*
 * Exercises /smartzombies as a player would, through server command lines. It covers the config
 * listing, setters of each argument type and their bounds, reset, and the permission gate. It also
 * covers nightinfo's day and percent arithmetic, the trapper and resurrector groups, malformed
 * input and the text each setter answers. Settings are static ModConfig fields shared by every
 * test, so each test depends on the base class restoring the defaults after the one before it.
 */
package com.yourname.smartzombies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.monster.Zombie;

class ModCommandTest extends HostTestBase {
    /**
     * Joins the listing's lines with newlines, so a test can search across the whole output.
     */
    static String config() {
        return output("/smartzombies config");
    }

    /** The one line a command printed; fails unless it printed exactly one. */
    static String one(String line) {
        List<String> said = run(line);
        assertEquals(1, said.size(), line + " printed " + said);
        return said.get(0);
    }

    /**
     * Errors from the command parser are printed as one line, and only its opening is compared, so
     * the rest of the message is free to vary.
     */
    static void refused(String line, String error) {
        assertTrue(one(line).startsWith(error), line);
    }

    @Test
    void configListsTheDefaultsUnderEverySectionHeader() {
        // Resets first so the listing shows defaults even if a setting was left changed.
        run("/smartzombies reset");
        List<String> lines = run("/smartzombies config");
        // The count pins the listing's shape: a group that failed to format would leave a line
        // missing.
        assertEquals(27, lines.size(), "one line per setting group, none dropped by a throwing format");
        String all = String.join("\n", lines);
        for (String header : new String[] {"§9--- Smart Zombies Mod Config ---", "§bSpawn:",
                "§bDetection/AI:", "§bBuilding/Breaking:", "§bWorld:"})
            assertTrue(lines.contains(header), header);
        assertTrue(all.contains("Spawn Chance: §f0.30"));
        assertTrue(all.contains("Tank Mult: §f2.0 | §eAlpha Mult: §f1.5 | §ePlayer Mult: §f1.5"));
        assertTrue(all.contains("Retarget Delay: §f20"));
        assertTrue(all.contains("Place/Break Time: §f3/40 | §eMax Blocks: §f1000"));
        // Booleans are printed capitalised, as True or False.
        assertTrue(all.contains("Progressive Nights: §fTrue"));
    }

    @Test
    void aSetterOfEachKindChangesWhatConfigShowsAndOutOfBoundsValuesAreRefused() {
        run("/smartzombies spawnchance 0.75");
        run("/smartzombies breaktime 55");
        run("/smartzombies tankmult 3.5");
        run("/smartzombies climbing false");
        String shown = config();
        assertTrue(shown.contains("Spawn Chance: §f0.75"));
        assertTrue(shown.contains("Place/Break Time: §f3/55"));
        assertTrue(shown.contains("Tank Mult: §f3.5"));
        assertTrue(shown.contains("Climbing: §fFalse"));

        // Each bound is checked on the side it guards: above 1.0 for spawnchance, below 1 for
        // breaktime, below 1.0 for tankmult.
        refused("/smartzombies spawnchance 1.5", "Double must not be more than 1.0, found 1.5");
        refused("/smartzombies breaktime 0", "Integer must not be less than 1, found 0");
        refused("/smartzombies tankmult 0.5", "Double must not be less than 1.0, found 0.5");
        // Every refusal left the listing exactly as the accepted setters made it.
        assertEquals(shown, config());
    }

    @Test
    void resetBringsTheDefaultsBack() {
        run("/smartzombies reset");
        // Collects three listings so that settings outside config, trapper range and resurrector
        // cooldown, are covered too.
        String defaults = config() + output("/smartzombies trapper info", "/smartzombies resurrector info");
        run("/smartzombies spawnchance 0.9");
        run("/smartzombies memoryduration 7");
        run("/smartzombies alphamult 4");
        run("/smartzombies waterwalking false");
        run("/smartzombies trapper range 30");
        run("/smartzombies resurrector cooldown 900");
        String changed = config() + output("/smartzombies trapper info", "/smartzombies resurrector info");
        // This guards against a trivial pass: the changes must show before reset is checked
        // against the defaults.
        assertNotEquals(defaults, changed);
        assertTrue(one("/smartzombies reset").contains("reset to defaults"));
        assertEquals(defaults, config() + output("/smartzombies trapper info", "/smartzombies resurrector info"));
    }

    @Test
    void onlyPermissionLevelTwoAndUpMayRunTheCommand() {
        // Below level 2 the command is not offered at all, so it fails as unknown rather than as
        // forbidden.
        for (String level : new String[] {"0", "1"}) {
            run("op " + level);
            refused("/smartzombies config", "Unknown or incomplete command");
            refused("/smartzombies spawnchance 0.9", "Unknown or incomplete command");
        }
        run("op 2");
        // Confirms the setter refused at level 1 stored nothing, since 0.30 is still the default.
        assertTrue(config().contains("Spawn Chance: §f0.30"), "the refused setter changed nothing");
        assertTrue(one("/smartzombies spawnchance 0.9").contains("0.90"));
    }

    @Test
    void nightinfoTellsDayPhasePercentAndFollowsProgressiveNights() {
        // The percent is 6000 * 100 / 13000 = 46, truncated from 46.15. The night shown is day 1 +
        // 1 = 2.
        run("time set 30000"); // day 1, 6000 into the 13000 of daytime
        assertEquals("§eDay: §61 §7| §eDaytime: §646% §7| §eProgressive Nights: §aOn §7(night 2)",
                one("/smartzombies nightinfo"));
        // Day time 66500 is day 2 at tick 18500, so (18500 - 13000) * 100 / 11000 = 50.
        run("time set 66500"); // day 2, 5500 into the 11000 of night
        assertEquals("§eDay: §62 §7| §eNight: §650% §7| §eProgressive Nights: §aOn §7(night 3)",
                one("/smartzombies nightinfo"));
        run("/smartzombies progressivenights false");
        assertTrue(one("/smartzombies nightinfo").endsWith("Progressive Nights: §cOff"));
        run("/smartzombies progressivenights true");
        assertTrue(one("/smartzombies nightinfo").endsWith("§aOn §7(night 3)"));
    }

    @Test
    void nightStartsAtThirteenThousandAndANewDayAtTwentyFourThousand() {
        // Boundaries: 12999 * 100 / 13000 and 10999 * 100 / 11000 both truncate to 99, while 13000
        // and 24000 start a phase at 0%.
        String[][] cases = {{"12999", "Day: §60 §7| §eDaytime: §699%"}, {"13000", "Day: §60 §7| §eNight: §60%"},
                {"23999", "Day: §60 §7| §eNight: §699%"}, {"24000", "Day: §61 §7| §eDaytime: §60%"}};
        for (String[] c : cases) {
            run("time set " + c[0]);
            // The trailing space ends the match at the percent, so a longer number can't pass as a
            // prefix.
            assertTrue(one("/smartzombies nightinfo").startsWith("§e" + c[1] + " "), c[0]);
        }
    }

    @Test
    void trapperCommandsSetWhatInfoShowsAndCleartrapsEmptiesTheTraps() {
        // A trapper beside the player lays one trap, so there is something to clear.
        player(-2000, 64, 0);
        // Four blocks east of the player, inside the default trap range of 16.
        Zombie trapper = zombie(-1996, 64, 0);
        trapper.getPersistentData().m_128379_("IsTrapper", true);
        ticks(120);
        assertTrue(output("/smartzombies trapper info").contains("Active traps: §61"));
        assertTrue(one("/smartzombies trapper cleartraps").contains("All traps cleared!"));

        run("/smartzombies trapper enable false");
        run("/smartzombies trapper cooldown 1200");
        run("/smartzombies trapper range 5");
        String info = output("/smartzombies trapper info");
        assertTrue(info.contains("Enabled: §6false"));
        assertTrue(info.contains("Cooldown: §61200 ticks"));
        assertTrue(info.contains("Range: §65.0 blocks"));
        // The earlier cleartraps left no traps, and the trapper set up earlier lays no new one now
        // that trappers are disabled.
        assertTrue(info.contains("Active traps: §60"));

        // Both ends of each range are checked one step outside it.
        refused("/smartzombies trapper cooldown 99", "Integer must not be less than 100");
        refused("/smartzombies trapper cooldown 1201", "Integer must not be more than 1200");
        refused("/smartzombies trapper range 4.9", "Double must not be less than 5.0");
        refused("/smartzombies trapper range 50.1", "Double must not be more than 50.0");
        // The bounds themselves are accepted.
        assertTrue(one("/smartzombies trapper cooldown 100").contains("set to 100"));
        assertTrue(one("/smartzombies trapper range 50").contains("set to 50.0"));
        // Only the two changed values differ, so the refusals above stored nothing.
        assertEquals(info.replace("1200 ticks", "100 ticks").replace("5.0 blocks", "50.0 blocks"),
                output("/smartzombies trapper info"));
    }

    @Test
    void resurrectorCommandsSetWhatInfoShows() {
        run("/smartzombies resurrector enable false");
        // 0.055 is shown as 5.5% and 310 ticks as 15.5 seconds, at 20 ticks a second.
        run("/smartzombies resurrector chance 0.055");
        run("/smartzombies resurrector radius 12.5");
        run("/smartzombies resurrector cooldown 310");
        String info = output("/smartzombies resurrector info");
        assertTrue(info.contains("Enabled: §6false"));
        assertTrue(info.contains("Spawn Chance: §65.5%"));
        assertTrue(info.contains("Search Radius: §612.5 blocks"));
        assertTrue(info.contains("Resurrection Cooldown: §6310 ticks (15.5 seconds)"));
    }

    @Test
    void incompleteUnknownAndMalformedCommandsAreRefusedAndChangeNothing() {
        String before = config();
        // Each line fails in a different way: a missing argument, a missing subcommand, an unknown
        // word, a non-number, a non-integer and a non-boolean.
        refused("/smartzombies spawnchance", "Unknown or incomplete command");
        refused("/smartzombies bloodmoon", "Unknown or incomplete command");
        refused("/smartzombies nosuchsetting 1", "Unknown or incomplete command");
        refused("/smartzombies spawnchance lots", "Expected double");
        refused("/smartzombies breaktime 2.5", "Expected integer");
        refused("/smartzombies climbing yes", "Invalid boolean");
        // None of the malformed lines changed a setting.
        assertEquals(before, config());
    }

    @Test
    void crowdspawnsPrintsTheConfiguredLimitsWhenOnAndTheFixedOnesWhenOff() {
        // Written straight to the fields, so the answer's limits can only come from reading them.
        ModConfig.CROWD_NEARBY_LIMIT = 31;
        ModConfig.CROWD_WORLD_LIMIT = 222;
        assertTrue(one("/smartzombies crowdspawns true").endsWith("(лимиты: рядом 31, в мире 222)"));
        assertTrue(ModConfig.ENABLE_CROWD_SPAWNS);
        // With crowd spawns off, the answer quotes fixed limits of 14 and 100, not the 31 and 222
        // set above.
        assertTrue(one("/smartzombies crowdspawns false").endsWith("(лимиты: рядом 14, в мире 100)"));
        assertFalse(ModConfig.ENABLE_CROWD_SPAWNS);
    }

    @Test
    void everySetterAnswersWithTheValueItStoredRoundedAsItsFormatSays() {
        // "command value" or "command value=shown": a key that matches no case would answer nothing.
        String[] setters = {"spawnchance 0.126=0.13", "equipmentchance 0.25", "elitechance 0.35",
                "tankmult 2.46=2.5", "alphamult 3.5", "playermult 4.5", "shownames false",
                "eliteglow false", "placedelay 4", "breaktime 5", "maxblocks 6", "cleanupblocks 7",
                "crowdradius 8", "tunnelheightdiff 9", "tunnelmaxdist 9.96=10.0", "tunnelbreaktime 7",
                "tunnelavoidlava false", "tunneltorches false", "memoryduration 11", "memorysearchrad 3.5",
                "stuckcheckdelay 12", "stuckdistthresh 0.1", "pathretrydelay 13", "detectionrange 4.5",
                "sounddetectionrange 5.5", "retargetdelay 14", "alwaysseep true", "enablebuilding false",
                "enablebreaking false", "enablememory false", "chestbreaking false", "climbing false",
                "smartnav false", "tunneling false", "upwardbreaking false", "bridgebuilding false",
                "elitezombies false", "animalattacks false", "playerconversion false",
                "progressivenights false", "waterwalking false", "crowdspawns false",
                "bloodmoon enable false", "bloodmoon mindays 7", "bloodmoon maxdays 7",
                "bloodmoon multiplier 2.5", "bloodmoon elitebonus 0.25=25%", "trapper enable false",
                "trapper cooldown 700", "trapper range 7.5", "resurrector enable false",
                "resurrector chance 0.25", "resurrector radius 7.5", "resurrector cooldown 700"};
        for (String s : setters) {
            String[] cmd = s.split("=");
            // The value is the last word of the command, so "bloodmoon mindays 7" gives 7.
            String value = cmd[0].substring(cmd[0].lastIndexOf(' ') + 1);
            // Boolean setters answer enabled or disabled, not the raw true or false.
            String shown = cmd.length > 1 ? cmd[1]
                    : value.equals("true") ? "enabled" : value.equals("false") ? "disabled" : value;
            String said = one("/smartzombies " + cmd[0]);
            // A success answer starts with §a, and the expected value must follow a space, e.g. "
            // 2.5" for tankmult 2.46.
            assertTrue(said.startsWith("§a") && said.contains(" " + shown), s + " answered " + said);
        }
        // The shown 0.13 was rounded only for display, so the field still holds the typed 0.126.
        assertEquals(0.126, ModConfig.ZOMBIE_SPAWN_CHANCE, "stored as typed, only shown rounded");
        // Each setter wrote its own setting: config shows every new value in its place.
        assertEquals("""
                --- Smart Zombies Mod Config ---
                Spawn:
                  Spawn Chance: 0.13
                  Equipment Chance: 0.25
                  Elite Chance: 0.35
                  Enable Elite: False
                  Show Elite Names: False
                  Elite Glow: False
                  Animal Attacks: False
                  Player Conversion: False
                  Tank Mult: 2.5 | Alpha Mult: 3.5 | Player Mult: 4.5
                Detection/AI:
                  Detection Range: 4.5 | Sound Range: 5.5 | Retarget Delay: 14
                  Always See Player: True
                  Enable Memory: False | Duration: 11 | Search Rad: 3.5
                  Enable Smart Nav: False | Stuck Delay: 12 | Retry Delay: 13
                  Tunneling: False | Climbing: False | Chest Breaking: False
                  UpwardBreaking: False | BridgeBuilding: False
                Building/Breaking:
                  Building: False | Breaking: False
                  Place/Break Time: 4/5 | Max Blocks: 6 | Cleanup: 7
                  Crowd Radius: 8 | Climb Speed: 0.20
                  Tunnel Height Diff: 9 | Tunnel Max Dist: 10.0
                  Tunnel Avoid Lava: False | Tunnel Torches: False
                World:
                  Progressive Nights: False
                  Water Walking: False
                """, config().replaceAll("§.", ""));
    }
}
