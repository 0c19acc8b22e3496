/*
 * Drives the Blood Moon through server command lines and tick steps, then reads either the
 * handler's static flag or the bloodmoon info text. It checks the info, start and end commands,
 * the rise at tick 13000 of the chosen day and the set once the day number moves on. It also
 * checks the MIN..MAX draw and the red client fog. Times are absolute day time, with day N
 * starting at N * 24000.
 */
package com.yourname.smartzombies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BloodMoonTest extends HostTestBase {
    static final String BM = "/smartzombies bloodmoon ";
    static final long DAY = 24000;

    /** Puts the next Blood Moon far out, so no later test meets one (runs before the base's cleanup). */
    @AfterEach
    void noBloodMoonLater() {
        // end comes first because ending draws a new next day. That draw would overwrite the
        // setnext value if the order were reversed.
        run(BM + "end");
        run(BM + "setnext 1000000");
    }

    /** Printed lines without colour codes. */
    static String say(String... lines) {
        return output(lines).replaceAll("§.", "");
    }

    static String info() {
        return say(BM + "info");
    }

    /**
     * The ticks after the jump are needed because the handler looks at the time only on the END
     * phase of a level tick.
     */
    static void at(long time, int ticks) {
        run("time set " + time);
        ticks(ticks);
    }

    static boolean up() {
        return BloodMoonHandler.isBloodMoonActiveNow();
    }

    @Test
    void theBloodMoonCommandsShowStartEndAndChangeIt() {
        // Day 3 with the next Blood Moon on day 5 reads 5 - 3 = 2 days left.
        run("time set " + (3 * DAY + 100));
        run(BM + "setnext 5");
        assertTrue(info().contains("Status: Inactive | Current Day: 3 | Next Blood Moon: day 5 (2 days left)"));
        say(BM + "enable false", BM + "mindays 2", BM + "maxdays 4", BM + "multiplier 2.5", BM + "elitebonus 0.4");
        // Values out of bounds are refused and change nothing.
        say(BM + "multiplier 11", BM + "mindays 0", BM + "elitebonus 1.5");
        String info = info();
        assertTrue(info.contains("Enabled: false\nInterval: 2-4 days\nSpawn Multiplier: x2.5\nElite Bonus: +40%"), info);
        // start still works here with enable set to false, because the forced start skips the
        // enable check.
        assertTrue(say(BM + "start").contains("Blood Moon started!"));
        assertTrue(info().contains("Status: ACTIVE | Current Day: 3"));
        assertTrue(say(BM + "end").contains("Blood Moon ended!"));
        assertTrue(info().contains("Status: Inactive"));
    }

    @Test
    void aBloodMoonRisesOnItsDaysEveningWhenEnabledAndSetsAtTheNextDawn() {
        run(BM + "setnext 2");
        // Day time 12990 plus 5 ticks stays below tick 13000 of day 2, so nothing has risen yet.
        at(2 * DAY + 12990, 5);
        assertFalse(up(), "not before the evening");
        run(BM + "enable false");
        at(2 * DAY + 13000, 5);
        assertFalse(up(), "not while disabled");
        run(BM + "enable true");
        // Re-enabled past tick 13000 on day 2, the very next tick raises it.
        ticks(1);
        assertTrue(up());
        at(3 * DAY - 2, 1);
        assertTrue(up());
        // This tick brings day time to 72000, which is day 3, past the day it rose on.
        ticks(1);
        assertFalse(up(), "gone at dawn");
    }

    @Test
    void aBloodMoonWaitsForItsDayCatchesUpOnAPassedOneAndSetsEvenWhenDisabled() {
        run(BM + "setnext 3");
        at(2 * DAY + 13000, 5);
        assertFalse(up(), "the evening before its day");
        // Its day was passed over: the next evening brings it.
        at(5 * DAY + 20000, 1);
        assertTrue(up());
        run(BM + "enable false");
        // Day 6 is past day 5, and the handler checks for dawn before it reads the enable flag.
        at(6 * DAY, 1);
        assertFalse(up(), "a running one still sets at dawn when disabled");
    }

    @Test
    void theNextBloodMoonComesMinToMaxDaysOnAndMinDaysWhenMaxIsBelow() {
        // From day 4, a max below the min gives exactly 7 days, so the next one falls on day 11.
        run("time set " + (4 * DAY));
        say(BM + "mindays 7", BM + "maxdays 3", BM + "end");
        assertTrue(info().contains("Next Blood Moon: day 11 (7 days left)"));
        // With min 2 and max 3, each end below draws 2 + nextInt(2), so 2 or 3 days on from day 4.
        say(BM + "mindays 2", BM + "maxdays 3");
        Set<String> left = new HashSet<>();
        Pattern daysLeft = Pattern.compile("\\((\\d+) days left\\)");
        for (int i = 0; i < 40; i++) {
            run(BM + "end");
            Matcher m = daysLeft.matcher(info());
            assertTrue(m.find());
            left.add(m.group(1));
        }
        // Both ends of the range come up; a miss by chance is 1 in 2^39.
        assertEquals(Set.of("2", "3"), left);
    }

    @Test
    void theClientsFogTurnsRedWhileABloodMoonIsUp() {
        List<String> plain = List.of("fog 0.50 0.60 0.90");
        assertEquals(plain, run("fog 0.5 0.6 0.9"));
        run(BM + "start");
        // The fields after the word fog are red, green and blue. A Blood Moon raises red and
        // lowers the other two.
        String[] c = run("fog 0.5 0.6 0.9").get(0).split(" ");
        assertTrue(Float.parseFloat(c[1]) > 0.5f && Float.parseFloat(c[2]) < 0.6f && Float.parseFloat(c[3]) < 0.9f,
                String.join(" ", c));
        run(BM + "end");
        assertEquals(plain, run("fog 0.5 0.6 0.9"));
    }
}
