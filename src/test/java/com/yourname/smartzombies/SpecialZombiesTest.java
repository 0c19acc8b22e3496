/*
 * Drives the special zombie roles on a live server through the HostTestBase helpers: scout,
 * healer, hearing, fake sounds, explosive, resurrector and trapper. Each case first calls
 * playerAt, which shrinks both detection ranges to 1 so only the role under test hands out
 * targets. It then spawns tagged zombies with special and advances time with ticks or tickTo. Many
 * roles act only on game times that are multiples of 10, 20 or 6000, so tickTo lands on such a
 * pass before an assertion. Trap cases set ModConfig chances directly and read the active-trap
 * count back through the trapper info command.
 */
package com.yourname.smartzombies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.phys.Vec3;

class SpecialZombiesTest extends HostTestBase {
    /**
     * Every case works near this x, each in its own z band, keeping one case's blocks and mobs
     * apart from another's.
     */
    static final int X = 6000;

    /** Keeps zombies from targeting on their own, then puts the player at X 64 z facing yaw. */
    static Player playerAt(int z, float yaw) {
        run("/smartzombies detectionrange 1");
        run("/smartzombies sounddetectionrange 1");
        // The half offsets centre the player on block (X, z), the block later compared with the
        // stored LastKnown coordinates.
        SERVER.player.m_7678_(X + 0.5, 64, z + 0.5, yaw, 0);
        return SERVER.player;
    }

    static Zombie special(String tag, double x, double z) {
        Zombie zombie = zombie(x, 64, z);
        zombie.getPersistentData().m_128379_(tag, true);
        if (tag.equals("IsTrapper")) zombie.getPersistentData().m_128405_("TrapSearchTimer", 0);
        return zombie;
    }

    /** Ticks up to the next game time that is a multiple of n (at least one tick) and answers it. */
    static long tickTo(int n) {
        // Example: at time 37 with n 10 it ticks 3 to reach 40; at 40 it ticks a full 10 to reach
        // 50, never 0.
        ticks((int) (n - SERVER.level.m_46467_() % n));
        return SERVER.level.m_46467_();
    }

    static List<Zombie> zombies() {
        List<Zombie> all = new ArrayList<>();
        SERVER.level.getEntities().forEach(e -> { if (e instanceof Zombie z) all.add(z); });
        return all;
    }

    static long targeting(List<Zombie> zombies, Player p) {
        return zombies.stream().filter(z -> z.m_5448_() == p).count();
    }

    static boolean regenerating(LivingEntity e) {
        return e.getActiveEffects().containsKey(MobEffects.f_19605_);
    }

    static int traps() {
        String line = run("/smartzombies trapper info").stream()
                .filter(l -> l.contains("Active traps")).findFirst().orElseThrow();
        // Reads the digits after the two-character §6 marker on the Active traps line; orElseThrow
        // fails the case when that line is missing.
        return Integer.parseInt(line.substring(line.indexOf("§6") + 2));
    }

    static void webOnly() {
        // With every other chance at 0, web is the only kind with a nonzero chance, so a laid trap
        // can be checked as a web block.
        ModConfig.TRAP_TNT_CHANCE = ModConfig.TRAP_PIT_CHANCE = ModConfig.TRAP_LAVA_CHANCE = 0;
        ModConfig.TRAP_PRESSURE_PLATE_CHANCE = 0;
        ModConfig.TRAP_WEB_CHANCE = 1;
    }

    @Test
    void aScoutAlertsUpToTwelveIdleZombiesToThePlayerAndAgainOnlyAfter80Ticks() {
        Player p = playerAt(100, 0);
        special("IsScout", X + 20.5, 100.5);
        List<Zombie> idle = new ArrayList<>();
        // Fifteen idle zombies 4 apart, more than the 12 one scout pass may alert.
        for (int i = 0; i < 15; i++) idle.add(zombie(X - 30.5 + 4 * i, 64, 160.5));
        // The alert lands on this multiple-of-10 pass, and t is the time each alerted zombie
        // stores.
        long t = tickTo(10);
        assertEquals(12, targeting(idle, p));
        CompoundTag tags = idle.stream().filter(z -> z.m_5448_() == p).findFirst().get().getPersistentData();
        assertEquals(X, tags.m_128451_("LastKnownX"));
        assertEquals(64, tags.m_128451_("LastKnownY"));
        assertEquals(100, tags.m_128451_("LastKnownZ"));
        assertEquals(t, tags.m_128454_("LastKnownTime"));
        // At t+70 the 80-tick wait still holds, so the same 12 remain; at t+80 the other three
        // join and all 15 target p.
        ticks(70);
        assertEquals(12, targeting(idle, p));
        ticks(10);
        assertEquals(15, targeting(idle, p));
    }

    @Test
    void aScoutAlertsNoTargetedZombieNoOtherScoutAndNobodyWithoutAPlayerWithin50() {
        Player p = playerAt(200, 0);
        // The scout stands 60 from the player, beyond the 50 it needs.
        special("IsScout", X + 60.5, 200.5);
        Zombie idle = zombie(X + 70.5, 64, 200.5);
        Zombie scout2 = special("IsScout", X + 80.5, 200.5);
        Zombie busy = zombie(X + 75.5, 64, 200.5);
        LivingEntity animal = (LivingEntity) summon("animal", X + 90.5, 64, 200.5);
        busy.m_6710_(animal);
        ticks(30);
        assertNull(idle.m_5448_());
        // Now the scout is 40 away, so the next pass alerts idle only: busy keeps its animal and
        // scout2 gets no target.
        run("tp " + (X + 20.5) + " 64 200.5");
        tickTo(10);
        assertSame(p, idle.m_5448_());
        assertSame(animal, busy.m_5448_());
        assertNull(scout2.m_5448_());
    }

    @Test
    void aHealerGivesAHurtZombieFourHealthUpToMaxAndRegenerationOncePer60Ticks() {
        playerAt(300, 0);
        special("IsHealer", X + 5.5, 300.5);
        Zombie hurt = zombie(X + 10.5, 64, 300.5);
        hurt.m_21153_(10);
        tickTo(10);
        // One heal adds 4 and applies regeneration: 10 becomes 14.
        assertEquals(14, hurt.m_21223_());
        assertTrue(regenerating(hurt));
        // No second heal before t+60 (14 to 18); the one at t+120 stops at 20 instead of 22.
        ticks(50);
        assertEquals(14, hurt.m_21223_());
        ticks(10);
        assertEquals(18, hurt.m_21223_());
        ticks(60);
        assertEquals(20, hurt.m_21223_());
    }

    @Test
    void aHealerHealsNoZombieAtFullHealthNorOneBeyond12() {
        playerAt(400, 0);
        special("IsHealer", X + 5.5, 400.5);
        // full is 3 from the healer but unhurt; far is 14 away, past 12, and keeps 10 health
        // through three 10-tick passes.
        Zombie full = zombie(X + 8.5, 64, 400.5);
        Zombie far = zombie(X + 19.5, 64, 400.5);
        far.m_21153_(10);
        ticks(30);
        assertFalse(regenerating(full));
        assertFalse(regenerating(far));
        assertEquals(10, far.m_21223_());
    }

    @Test
    void aZombieHearsAMovingPlayerAndHeadsForItsBlock() {
        Player p = playerAt(500, 0);
        // Beyond 40 a still player is never heard, so only the movement counts.
        run("/smartzombies sounddetectionrange 48");
        Zombie zombie = zombie(X + 44.5, 64, 500.5);
        p.m_20334_(0.3, 0, 0);
        // A 40% skip a pass: 30 passes leave it unheard with chance 0.4^30.
        for (int i = 0; i < 30 && zombie.m_5448_() == null; i++) tickTo(10);
        assertSame(p, zombie.m_5448_());
        CompoundTag tags = zombie.getPersistentData();
        assertEquals(X, tags.m_128451_("LastKnownX"));
        assertEquals(500, tags.m_128451_("LastKnownZ"));
        assertEquals(SERVER.level.m_46467_(), tags.m_128454_("LastKnownTime"));
        // The path leads to the heard block (X, 64, 500), the same spot stored as LastKnown.
        Vec3 to = zombie.m_21573_().getDestination();
        assertEquals(X, to.f_82479_);
        assertEquals(64, to.f_82480_);
        assertEquals(500, to.f_82481_);
    }

    @Test
    void aZombieHearsNoPlayerBeyondTheSoundRangeAndOneWithATargetKeepsIt() {
        Player p = playerAt(600, 0);
        run("/smartzombies sounddetectionrange 5");
        // far stands 10 off, twice the range of 5; busy is inside it but keeps the animal for all
        // 300 ticks.
        Zombie far = zombie(X + 10.5, 64, 600.5);
        Zombie busy = zombie(X + 3.5, 64, 600.5);
        LivingEntity animal = (LivingEntity) summon("animal", X - 20.5, 64, 600.5);
        busy.m_6710_(animal);
        p.m_20334_(0.3, 0, 0);
        ticks(300);
        assertNull(far.m_5448_());
        assertSame(animal, busy.m_5448_());
    }

    @Test
    void zombiesChasingThePlayerPlayFakeSoundsAheadOfItAtMostOncePer160Ticks() {
        Player p = playerAt(700, -90); // faces +x
        for (int i = 0; i < 30; i++) zombie(X - 20.5 + i, 64, 712.5).m_6710_(p);
        List<Long> at = new ArrayList<>();
        for (int i = 0; i < 1200; i++) {
            for (String line : run("tick 1")) {
                if (!line.startsWith("sound f_12598_ at ")) continue;
                at.add(SERVER.level.m_46467_());
                // Commas become dots before splitting, so w[3] to w[5] are x, y and z after sound,
                // f_12598_ and at.
                String[] w = line.replace(',', '.').split(" ");
                double dx = Double.parseDouble(w[3]) - (X + 0.5);
                // Each sound lands 3 to 11 ahead along +x, within 1 of the player's y and z.
                assertTrue(dx >= 3 && dx <= 11, line);
                assertTrue(Math.abs(Double.parseDouble(w[4]) - 64.5) <= 1, line);
                assertTrue(Math.abs(Double.parseDouble(w[5]) - 700.5) <= 1, line);
            }
        }
        assertTrue(at.size() >= 3, "fake sounds at " + at);
        // With gaps of 160 or more, at most eight sounds fit into the 1200 ticks.
        for (int i = 1; i < at.size(); i++) assertTrue(at.get(i) - at.get(i - 1) >= 160, "fake sounds at " + at);
    }

    @Test
    void anExplosiveZombieBlowsUpTheGroundWhenKilledAndAPlainOneDoesNot() {
        playerAt(800, 0);
        Zombie boom = special("IsExplosive", X + 5.5, 805.5);
        Zombie plain = zombie(X - 5.5, 64, 805.5);
        // Only the explosive zombie's kill reports an explosion, turning the block beneath it into
        // Blocks.f_50016_.
        assertFalse(output("kill " + plain.getId()).contains("explosion at"));
        assertSame(Blocks.f_50069_, block(X - 6, 63, 805));
        assertTrue(output("kill " + boom.getId()).contains("explosion at"));
        assertSame(Blocks.f_50016_, block(X + 5, 63, 805));
    }

    @Test
    void aResurrectorRaisesARisingZombieWithinItsRadiusOncePerCooldown() {
        playerAt(900, 0);
        run("/smartzombies resurrector chance 1");
        // Disabled, the resurrector raises nobody in 60 ticks even at chance 1.
        run("/smartzombies resurrector enable false");
        Zombie res = special("IsResurrector", X + 5.5, 900.5);
        ticks(60);
        assertEquals(1, zombies().size());
        run("/smartzombies resurrector enable true");
        run("/smartzombies resurrector cooldown 100");
        run("/smartzombies resurrector radius 3");
        tickTo(20);
        List<Zombie> risen = zombies();
        risen.remove(res);
        assertEquals(1, risen.size());
        Zombie r = risen.get(0);
        assertEquals(64, r.m_20186_(), "stands on the ground");
        CompoundTag tags = r.getPersistentData();
        assertEquals(ModConfig.RESURRECTOR_RESURRECTION_DELAY, tags.m_128451_("ResurrectionDelay"));
        assertTrue(tags.m_128471_("IsResurrecting"));
        ticks(5);
        assertTrue(r.getActiveEffects().containsKey(MobEffects.f_19609_));
        // The delay of 10 counts down one per 5 ticks.
        ticks(40);
        assertTrue(tags.m_128471_("IsResurrecting"));
        // Ten steps of 5 make 50 ticks after the rise began, so IsResurrecting clears exactly
        // here.
        ticks(5);
        assertFalse(tags.m_128471_("IsResurrecting"));
        ticks(30);
        // Thirty ticks later the 100-tick cooldown still holds; after 20 more a second zombie
        // rises.
        assertEquals(2, zombies().size());
        ticks(20);
        assertEquals(3, zombies().size());
        // Block rounding puts a risen zombie up to 1.5 past the radius.
        for (Zombie z : zombies()) assertTrue(Math.hypot(z.m_20185_() - res.m_20185_(), z.m_20189_() - res.m_20189_()) <= 4.5);
    }

    @Test
    void aResurrectorRaisesNoneWhileMoreThan30ZombiesStandWithinItsRadius() {
        playerAt(1000, 0);
        run("/smartzombies resurrector chance 1");
        special("IsResurrector", X + 5.5, 1000.5);
        List<Zombie> crowd = new ArrayList<>();
        for (int i = 0; i < 30; i++) crowd.add(zombie(X + 3.5 + i % 6, 64, 1003.5 + i / 6));
        ticks(60);
        assertEquals(31, zombies().size());
        // One kill leaves 30 in total, and the next multiple-of-20 pass starts exactly one rise.
        run("kill " + crowd.get(0).getId());
        tickTo(20);
        assertEquals(1, zombies().stream().filter(z -> z.getPersistentData().m_128471_("IsResurrecting")).count());
    }

    @Test
    void aTrapperLaysAWebAheadOfThePlayerAndTheCleanupDropsItOnceGone() {
        webOnly();
        playerAt(1100, 0); // faces +z
        Zombie trapper = special("IsTrapper", X + 5.5, 1100.5);
        ticks(100);
        // Facing +z, the player gets a web three blocks ahead.
        assertSame(Blocks.f_50033_, block(X, 64, 1103));
        assertEquals(1, traps());
        run("kill " + trapper.getId());
        // With the trapper dead but the web standing, the record survives the cleanup at the next
        // multiple of 6000.
        tickTo(6000);
        assertEquals(1, traps());
        // Removing the web leaves a record without its block, dropped by the pass 6000 ticks on.
        setblock(X, 64, 1103, "f_50016_");
        // The cleanup runs only on game times that are multiples of 6000.
        ticks(5999);
        assertEquals(1, traps());
        ticks(1);
        assertEquals(0, traps());
    }

    @Test
    void noTrapIsLaidWhileDisabledNorWithin5OfAnotherNorBeforeTheCooldownAndClearTrapsEmptiesTheRecord() {
        webOnly();
        playerAt(1200, 0);
        run("/smartzombies trapper enable false");
        special("IsTrapper", X + 5.5, 1210.5);
        ticks(100);
        assertEquals(0, traps());
        run("/smartzombies trapper enable true");
        special("IsTrapper", X - 5.5, 1210.5);
        // Both search on the same pass: the second spot would be within 5 of the first.
        ticks(100);
        assertEquals(1, traps());
        // Moving the player 10 on lets a second web go three ahead at (X, 64, 1213).
        run("tp " + (X + 0.5) + " 64 1210.5");
        ticks(100);
        assertEquals(2, traps());
        assertSame(Blocks.f_50033_, block(X, 64, 1213));
        // Both trappers are now within their 300-tick cooldown.
        run("tp " + (X + 0.5) + " 64 1220.5");
        ticks(200);
        assertEquals(2, traps());
        run("/smartzombies trapper cleartraps");
        assertEquals(0, traps());
    }

    @Test
    void aPitTrapDigsTheConfiguredDepthUnderACarpetAndAPlateTrapSitsOverTntAndTheCleanupKeepsBoth() {
        ModConfig.TRAP_TNT_CHANCE = ModConfig.TRAP_WEB_CHANCE = ModConfig.TRAP_LAVA_CHANCE = 0;
        ModConfig.TRAP_PRESSURE_PLATE_CHANCE = 0;
        ModConfig.TRAP_PIT_CHANCE = 1;
        // Depth 4 counts rows 64 to 61: carpet on 64, rows 63 and 62 emptied, one of three bottoms
        // on 61, row 60 untouched.
        ModConfig.TRAP_PIT_DEPTH = 4;
        playerAt(1300, 0);
        Zombie first = special("IsTrapper", X + 5.5, 1300.5);
        ticks(100);
        assertInstanceOf(CarpetBlock.class, block(X, 64, 1303));
        assertSame(Blocks.f_50016_, block(X, 63, 1303));
        assertSame(Blocks.f_50016_, block(X, 62, 1303));
        Block bottom = block(X, 61, 1303);
        assertTrue(bottom == Blocks.f_50450_ || bottom == Blocks.f_49991_ || bottom == Blocks.f_50016_, "" + bottom);
        assertSame(Blocks.f_50069_, block(X, 60, 1303));
        run("kill " + first.getId());
        ModConfig.TRAP_PIT_CHANCE = 0;
        ModConfig.TRAP_PRESSURE_PLATE_CHANCE = 1;
        run("tp " + (X + 0.5) + " 64 1320.5");
        Zombie second = special("IsTrapper", X + 5.5, 1320.5);
        ticks(100);
        // A plate trap puts Blocks.f_50165_ on row 64 over Blocks.f_50077_ on row 63.
        assertSame(Blocks.f_50165_, block(X, 64, 1323));
        assertSame(Blocks.f_50077_, block(X, 63, 1323));
        run("kill " + second.getId());
        ticks((int) (6000 - SERVER.level.m_46467_() % 6000));
        assertEquals(2, traps());
        // Digging stops at bedrock, and the bottom goes on the last block dug, never on the bedrock.
        ModConfig.TRAP_PRESSURE_PLATE_CHANCE = 0;
        ModConfig.TRAP_PIT_CHANCE = 1;
        // Five spots 20 apart, each with Blocks.f_50752_ preset on row 61; the carpet still goes
        // down and that block stays.
        for (int z = 1340; z < 1440; z += 20) {
            setblock(X, 61, z + 3, "f_50752_");
            playerAt(z, 0);
            Zombie pit = special("IsTrapper", X + 5.5, z + .5);
            ticks(100);
            assertInstanceOf(CarpetBlock.class, block(X, 64, z + 3));
            assertSame(Blocks.f_50752_, block(X, 61, z + 3));
            run("kill " + pit.getId());
        }
    }
}
