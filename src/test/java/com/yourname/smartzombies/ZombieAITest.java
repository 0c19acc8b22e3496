package com.yourname.smartzombies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** The zombie AI goals, in the area around x 4000, one z sub-area (a multiple of 100) per case. */
class ZombieAITest extends HostTestBase {
    static final int X = 4000;

    /** Ticks one at a time until the condition holds; false if it didn't within max ticks. */
    static boolean within(int max, BooleanSupplier done) {
        for (int t = 0; !done.getAsBoolean(); t++) {
            if (t == max) return false;
            ticks(1);
        }
        return true;
    }

    /** Gives the zombie the player as target the mod's way: always-see, within one retarget round. */
    static void hunted(Zombie z) {
        run("/smartzombies alwaysseep true");
        assertTrue(within(100, () -> z.m_5448_() == SERVER.player));
    }

    static Zombie at(int z) {
        return zombie(X + .5, 64, z + .5);
    }

    static Item held(Zombie z, EquipmentSlot slot) {
        return z.m_6844_(slot).m_41720_();
    }

    static boolean placed(BlockPos pos) {
        return ZombieAIHandler.isZombiePlacedBlock(SERVER.level, pos);
    }

    static int total() {
        return ZombieAIHandler.getTotalPlacedBlocks();
    }

    /** Enough level ticks for the gradual cleanup to visit every record at least once. */
    static void sweep() {
        ticks(2 * (total() / ModConfig.CLEANUP_BLOCKS_PER_TICK + 1) + 1);
    }

    /** Air cells in the 3x3 below a surface cell, rows 61..63 (the stone a tunnel starts on). */
    static int dug(int x, int z) {
        int n = 0;
        for (int dx = -1; dx <= 1; dx++)
            for (int y = 61; y <= 63; y++)
                for (int dz = -1; dz <= 1; dz++)
                    if (block(x + dx, y, z + dz) == Blocks.f_50016_) n++;
        return n;
    }

    /**
     * A zombie at (x, z) facing a gap (floor one and two ahead removed), its target ahead at the
     * same height; answers once it has filled the cell one ahead and one down.
     */
    static Zombie builder(int x, int z) {
        run("/smartzombies enablebreaking false");
        setblock(x, 63, z + 1, "f_50016_");
        setblock(x, 63, z + 2, "f_50016_");
        Zombie b = zombie(x + .5, 64, z + .5);
        player(x + .5, 64, z + 6.5);
        hunted(b);
        assertTrue(within(60, () -> block(x, 63, z + 1) != Blocks.f_50016_));
        return b;
    }

    static boolean has(GoalSelector s, Predicate<Goal> p) {
        return s.m_25386_().stream().map(WrappedGoal::m_26015_).anyMatch(p);
    }

    @Test
    void theStrollGoalFollowsWaterWalkingAndAnimalsAreHuntedOnlyWhenAllowed() {
        Zombie wet = at(100);
        run("/smartzombies waterwalking false");
        run("/smartzombies animalattacks false");
        Zombie dry = zombie(X + 3.5, 64, 100.5);
        assertTrue(has(wet.f_21345_, g -> g.getClass() == RandomStrollGoal.class));
        assertFalse(has(wet.f_21345_, g -> g instanceof WaterAvoidingRandomStrollGoal));
        assertTrue(has(dry.f_21345_, g -> g.getClass() == WaterAvoidingRandomStrollGoal.class));
        assertFalse(has(dry.f_21345_, g -> g.getClass() == RandomStrollGoal.class));
        Predicate<Goal> animals =
                g -> g instanceof NearestAttackableTargetGoal<?> t && t.getTargetType() == Animal.class;
        assertTrue(has(wet.f_21346_, animals));
        assertFalse(has(dry.f_21346_, animals));
    }

    @Test
    void aZombiePicksUpABetterWeaponOrArmourButNotAWorseWeapon() {
        Zombie z = at(200);
        run("item f_42388_ " + (X + 1.5) + " 64 200.5");
        assertTrue(within(65, () -> held(z, EquipmentSlot.MAINHAND) == Items.f_42388_));
        assertTrue(SERVER.level.getEntities().stream().noneMatch(e -> e instanceof ItemEntity));
        run("item f_42383_ " + (X + 1.5) + " 64 200.5");
        ticks(65);
        assertEquals(Items.f_42388_, held(z, EquipmentSlot.MAINHAND));
        assertTrue(SERVER.level.getEntities().stream().anyMatch(e -> e instanceof ItemEntity), "the worse one lies there");
        run("item f_42468_ " + (X + 1.5) + " 64 200.5");
        assertTrue(within(65, () -> held(z, EquipmentSlot.HEAD) == Items.f_42468_));
    }

    @Test
    void aZombieClimbsALadderInFrontTowardATargetAbove() {
        run("/smartzombies enablebreaking false");
        Zombie z = at(300);
        setblock(X, 64, 301, "f_50155_");
        player(X + .5, 65, 303.5);
        hunted(z);
        assertEquals(0, z.m_20184_().f_82480_);
        ticks(ModConfig.CLIMB_CHECK_DELAY);
        assertEquals(ModConfig.CLIMB_SPEED, z.m_20184_().f_82480_);
    }

    // Rule: climbing needs a target strictly above and a ladder or vine in front or overhead.
    @Test
    void aZombieClimbsOnlyTowardATargetAboveAndOnAClimbableBlock() {
        run("/smartzombies enablebreaking false");
        run("/smartzombies enablebuilding false");
        run("/smartzombies tunneling false");
        setblock(X, 64, 2100, "f_50069_"); // a raised zombie, level with the target, ladder ahead
        setblock(X, 65, 2101, "f_50155_");
        setblock(X + 3, 64, 2101, "f_50069_"); // stone ahead, nothing to climb
        setblock(X + 6, 64, 2101, "f_50069_"); // stone ahead, a vine overhead
        setblock(X + 6, 65, 2100, "f_50191_");
        Zombie level = zombie(X + .5, 65, 2100.5);
        Zombie bare = zombie(X + 3.5, 64, 2100.5);
        Zombie vine = zombie(X + 6.5, 64, 2100.5);
        player(X + 3.5, 65, 2104.5);
        run("/smartzombies alwaysseep true");
        assertTrue(within(100, () -> level.m_5448_() != null && bare.m_5448_() != null && vine.m_5448_() != null));
        ticks(2 * ModConfig.CLIMB_CHECK_DELAY);
        assertEquals(0, level.m_20184_().f_82480_);
        assertEquals(0, bare.m_20184_().f_82480_);
        assertEquals(ModConfig.CLIMB_SPEED, vine.m_20184_().f_82480_);
    }

    @Test
    void aZombieBreaksANearbyChestAndTakesItsWeapon() {
        ModConfig.CHEST_EQUIP_CHANCE = 1;
        setblock(X + 2, 64, 400, "f_50087_");
        run("chest " + (X + 2) + " 64 400 5 f_42383_");
        Zombie z = at(400);
        assertTrue(within(200 + ModConfig.CHEST_BREAK_TIME + 5, () -> block(X + 2, 64, 400) == Blocks.f_50016_));
        assertEquals(Items.f_42383_, held(z, EquipmentSlot.MAINHAND));
    }

    @Test
    void aZombieTunnelsTowardATargetBelowOnlyWhileTunnellingIsOn() {
        run("/smartzombies enablebreaking false");
        Zombie z = at(500);
        player(X + .5, 56, 500.5);
        hunted(z);
        assertTrue(within(60 + ModConfig.TUNNEL_BREAK_TIME + 2, () -> dug(X, 500) > 0));
        run("kill " + z.getId());
        run("/smartzombies tunneling false");
        Zombie off = at(600);
        player(X + .5, 56, 600.5);
        hunted(off);
        ticks(60 + ModConfig.TUNNEL_BREAK_TIME + 2);
        assertEquals(0, dug(X, 600));
    }

    @Test
    void aZombieBreaksTheBlockBetweenItAndItsTarget() {
        run("/smartzombies breaktime 5");
        Zombie z = at(700);
        setblock(X, 64, 701, "f_50069_");
        player(X + .5, 64, 704.5);
        hunted(z);
        ticks(ModConfig.BREAK_TIME);
        assertEquals(Blocks.f_50069_, block(X, 64, 701));
        ticks(1);
        assertEquals(Blocks.f_50016_, block(X, 64, 701));
        // A block it turns to midway, when the first goes, starts from no progress.
        setblock(X, 64, 701, "f_50069_");
        setblock(X, 65, 701, "f_50069_");
        ticks(ModConfig.BREAK_TIME - 1);
        setblock(X, 64, 701, "f_50016_");
        ticks(2);
        assertEquals(Blocks.f_50069_, block(X, 65, 701));
        ticks(ModConfig.BREAK_TIME);
        assertEquals(Blocks.f_50016_, block(X, 65, 701));
    }

    @Test
    void aZombieBridgesAGapItsBlockIsRecordedAndTheRecordGoesWithTheBlock() {
        sweep(); // drop stale records other tests left, so the total only moves with ours
        int before = total();
        Zombie z = builder(X, 800);
        BlockPos gap = new BlockPos(X, 63, 801);
        assertTrue(placed(gap));
        assertEquals(before + 1, total());
        run("kill " + z.getId());
        setblock(X, 63, 801, "f_50016_");
        sweep();
        assertFalse(placed(gap));
        assertEquals(before, total());
    }

    @Test
    void aZombieSearchesWhereItLostThePlayerAndTakesItAgain() {
        run("/smartzombies detectionrange 1");
        run("/smartzombies sounddetectionrange 1");
        Zombie z = at(900);
        player(X + .5, 64, 905.5);
        hunted(z);
        run("/smartzombies alwaysseep false");
        run("gamemode spectator");
        ticks(1);
        assertNull(z.m_5448_());
        player(X + 3.5, 64, 903.5); // back elsewhere, within the search radius
        run("gamemode survival");
        assertTrue(within(40, () -> z.m_5448_() == SERVER.player));
        Vec3 to = z.m_21573_().getDestination();
        assertEquals(X, to.f_82479_);
        assertEquals(64, to.f_82480_);
        assertEquals(905, to.f_82481_);

        run("kill " + z.getId());
        run("/smartzombies enablememory false");
        Zombie forgetful = at(1000);
        player(X + .5, 64, 1005.5);
        hunted(forgetful);
        run("/smartzombies alwaysseep false");
        run("gamemode spectator");
        ticks(1);
        run("gamemode survival");
        ticks(40);
        assertNull(forgetful.m_5448_());
    }

    @Test
    void aStuckZombieHeadsBesideItsTargetAndJumps() {
        run("/smartzombies enablebreaking false");
        Zombie z = at(1100);
        player(X + .5, 64, 1106.5);
        hunted(z);
        // One stuck check each STUCK_CHECK_DELAY ticks: the 20th jumps, the one past the retry delay reroutes.
        ticks(ModConfig.STUCK_CHECK_DELAY * 20 - 1);
        assertEquals(0, z.m_20184_().f_82480_);
        ticks(1);
        assertEquals(0.42, z.m_20184_().f_82480_);
        ticks(ModConfig.STUCK_CHECK_DELAY * (ModConfig.PATHFINDING_RETRY_DELAY + 1 - 20));
        Vec3 to = z.m_21573_().getDestination();
        assertEquals(X + 2, to.f_82479_);
        assertEquals(64, to.f_82480_);
        assertEquals(1106, to.f_82481_);
    }

    static void wall(int z) {
        for (int x = X - 1; x <= X + 1; x++) {
            setblock(x, 64, z, "f_50069_");
            setblock(x, 65, z, "f_50069_");
        }
    }

    @Test
    void aZombieTargetsBySightByHearingAndWithAlwaysSee() {
        run("/smartzombies sounddetectionrange 1");
        run("/smartzombies enablebreaking false");
        wall(1210);
        wall(1190);
        player(X + .5, 64, 1200.5);
        Zombie seeing = zombie(X - 9.5, 64, 1200.5);
        Zombie walled = at(1221);
        ticks(100);
        assertSame(SERVER.player, seeing.m_5448_());
        assertNull(walled.m_5448_());
        run("/smartzombies sounddetectionrange 30");
        SERVER.player.m_20334_(0.3, 0, 0);
        assertTrue(within(100, () -> walled.m_5448_() == SERVER.player));
        SERVER.player.m_20334_(0, 0, 0);
        run("/smartzombies sounddetectionrange 1");
        run("/smartzombies detectionrange 10");
        Zombie far = at(1179);
        hunted(far);
    }

    // Rule: the break and tunnel goals leave a zombie-placed block standing.
    @Test
    void aZombiePlacedBlockIsNeverBrokenByTheBreakOrTunnelGoal() {
        Zombie b = builder(X, 1300);
        run("/smartzombies enablebuilding false");
        run("/smartzombies enablebreaking true");
        run("/smartzombies breaktime 1");
        ticks(40);
        // The break goal digs the floor around it in scan order: it got past the placed cell,
        // which still stands.
        assertEquals(Blocks.f_50016_, block(X + 1, 63, 1299));
        assertTrue(placed(new BlockPos(X, 63, 1301)));
        assertTrue(block(X, 63, 1301) != Blocks.f_50016_);
        run("kill " + b.getId());

        run("/smartzombies enablebuilding true");
        run("/smartzombies enablebreaking false");
        run("/smartzombies tunnelbreaktime 2");
        Zombie z = builder(X, 1400);
        run("/smartzombies enablebuilding false");
        z.m_7678_(X + .5, 64, 1401.5, 0, 0); // stand on the placed block
        player(X + .5, 56, 1401.5);
        assertTrue(within(60 + ModConfig.TUNNEL_BREAK_TIME + 3, () -> block(X, 62, 1401) == Blocks.f_50016_));
        assertTrue(block(X, 63, 1401) != Blocks.f_50016_);
    }

    // Rule: the gradual cleanup keeps a record while its block is any of the placeable kinds.
    @Test
    void theCleanupKeepsARecordWhileItsBlockIsStillPlaceable() {
        Zombie z = builder(X, 1500);
        run("kill " + z.getId());
        BlockPos pos = new BlockPos(X, 63, 1501);
        for (String kind : new String[] { "f_50493_", "f_50652_", "f_50069_", "f_49994_", "f_49992_",
                "f_50546_", "f_50705_", "f_50741_", "f_50011_", "f_50134_" }) {
            setblock(X, 63, 1501, kind);
            sweep();
            assertTrue(placed(pos), kind);
        }
    }

    // Rule: the break goal gives up on a target more than 10 blocks away (squared distance > 100).
    @Test
    void theBreakGoalGivesUpOnATargetFartherThanTenBlocks() {
        run("/smartzombies tunneling false");
        run("/smartzombies breaktime 1");
        Zombie z = at(1600);
        setblock(X, 64, 1601, "f_50069_");
        player(X + .5, 64, 1611.5);
        hunted(z);
        ticks(10);
        assertEquals(Blocks.f_50069_, block(X, 64, 1601));
        assertEquals(0, dug(X, 1600));
        player(X + .5, 64, 1610.5);
        ticks(3);
        assertEquals(Blocks.f_50016_, block(X, 64, 1601));
    }

    /**
     * A zombie tunnelling to a player below; once the tunnel has planned its path, the first cell
     * turns to lava. Answers that cell's block a little after the break time.
     */
    static Object lavaAfterTunnel(int z, boolean avoid) {
        run("/smartzombies tunnelavoidlava " + avoid);
        Zombie t = at(z);
        player(X + .5, 56, z + .5);
        run("/smartzombies alwaysseep true");
        int s = 0; // ticks since the summon: the tunnel goal checks every 60th
        while (t.m_5448_() == null && s < 100) { ticks(1); s++; }
        assertSame(SERVER.player, t.m_5448_());
        do { ticks(1); s++; } while (s % 60 != 0);
        setblock(X, 63, z, "f_49991_");
        ticks(ModConfig.TUNNEL_BREAK_TIME + 3);
        run("kill " + t.getId());
        return block(X, 63, z);
    }

    // Rule: with TUNNEL_AVOID_LAVA the tunnel drops its path at lava instead of digging it.
    @Test
    void aTunnellingZombieAvoidingLavaDropsItsPathAtLava() {
        run("/smartzombies enablebreaking false");
        run("/smartzombies tunnelbreaktime 5");
        assertEquals(Blocks.f_49991_, lavaAfterTunnel(1700, true));
        assertEquals(Blocks.f_50016_, lavaAfterTunnel(1800, false));
    }

    // Rule: no placing once the total reaches MAX_STORED_BLOCKS; above it a fifth is dropped at once.
    @Test
    void placingStopsAtTheCapAndTheRecordIsTrimmedByAFifthAboveIt() {
        for (int i = 0; i < 10; i++) run("kill " + builder(X + 3 * i, 1900).getId());
        sweep();
        int n = total();
        run("/smartzombies maxblocks " + n);
        setblock(X, 63, 2001, "f_50016_");
        setblock(X, 63, 2002, "f_50016_");
        Zombie z = at(2000);
        player(X + .5, 64, 2006.5);
        hunted(z);
        ticks(60);
        assertEquals(Blocks.f_50016_, block(X, 63, 2001));
        assertEquals(n, total());
        run("kill " + z.getId());
        run("/smartzombies maxblocks 1");
        for (int i = 0; i < 100 && total() > 4; i++) { // each tick drops a fifth (4 entries lose none)
            int was = total();
            ticks(1);
            assertEquals(was - was / 5, total());
        }
    }
}
