/*
 * Lets zombies tagged "IsTrapper" in their persistent data build traps near the closest eligible
 * player. On the end phase of a server level tick, onLevelTick gathers trappers once every 20
 * ticks and passes each to handleTrapperBehavior. That method applies a per-zombie cooldown and
 * search timer, picks the nearest player and calls tryPlaceTrap. tryPlaceTrap finds a spot through
 * findTrapPosition and isValidTrapPosition, enforces spacing, draws a type from selectTrapType and
 * builds it through placeTrap. Placed positions and cooldowns live in static collections shared by
 * every handler and level, pruned every 6000 ticks and emptied by clearAllTraps.
 */
package com.yourname.smartzombies;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BasePressurePlateBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ZombieTrapHandler {
    private static final Random RANDOM = new Random();
    /**
     * Maps a zombie UUID to the gameTime of its last successful placement; entries are pruned once
     * older than 12000 ticks.
     */
    private static final Map<UUID, Long> TRAP_COOLDOWNS = new HashMap<>();
    /**
     * Positions of recorded traps, used for the spacing check in tryPlaceTrap and for the cap
     * below; being static, it holds positions from every level.
     */
    private static final Set<BlockPos> PLACED_TRAPS = new HashSet<>();
    /**
     * Cap on recorded traps: tryPlaceTrap only records while below it, and handleTrapperBehavior
     * stops attempting once it is reached.
     */
    private static final int MAX_TRAPS = 80;

    @SubscribeEvent
    public void onLevelTick(TickEvent.LevelTickEvent event) {
        // Work is done once per tick, on the end phase only.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!ModConfig.ENABLE_TRAPPER_ZOMBIES) {
            return;
        }
        if (!(event.level instanceof ServerLevel world)) {
            return;
        }

        long gameTime = world.m_46467_();

        // Heavy work runs one tick in 20: at gameTime 40 the scan runs, and from 41 to 59 the
        // method returns here.
        if (gameTime % 20 != 0) {
            if (gameTime % 6000 == 0) {
                cleanupOldTraps(world);
            }
            return;
        }

        if (world.m_6907_().isEmpty()) {
            return;
        }

        if (PLACED_TRAPS.size() > MAX_TRAPS) {
            if (gameTime % 6000 == 0) {
                cleanupOldTraps(world);
            }
            return;
        }

        // Only process trappers near players
        Set<Zombie> trappers = new HashSet<>();
        // Tagged zombies found around each player go into a set, so one near two players is
        // handled once. The size limit is checked after each player's whole batch, so the set can
        // end with more than 20.
        for (ServerPlayer player : world.m_6907_()) {
            List<Zombie> near = world.m_6443_(Zombie.class,
                    player.m_20191_().m_82400_(64),
                    z -> z.getPersistentData().m_128471_("IsTrapper") && z.m_6084_());
            trappers.addAll(near);
            if (trappers.size() > 20) {
                break;
            }
        }

        // When no trapper is near a player, every 100 ticks up to 10 tagged zombies from a wider
        // box are taken in list order, and these are not filtered by m_6084_.
        if (trappers.isEmpty() && gameTime % 100 == 0) {
            List<Zombie> fallback = world.m_6443_(Zombie.class,
                    world.m_6857_().m_61946_().m_83215_(),
                    z -> z.getPersistentData().m_128471_("IsTrapper"));
            int limit = Math.min(fallback.size(), 10);
            for (int i = 0; i < limit; i++) {
                trappers.add(fallback.get(i));
            }
        }

        for (Zombie trapper : trappers) {
            handleTrapperBehavior(trapper, gameTime);
        }

        // Old cooldowns are dropped: at 18000 an entry from 5000 (age 13000) goes, while one from
        // 7000 (age 11000) stays.
        if (gameTime % 6000 == 0) {
            cleanupOldTraps(world);
            TRAP_COOLDOWNS.entrySet().removeIf(e -> gameTime - e.getValue() > 12000);
        }
    }

    private void handleTrapperBehavior(Zombie trapper, long gameTime) {
        UUID trapperId = trapper.m_20148_();

        // The cooldown is in ticks: with TRAP_PLACE_COOLDOWN 200, a zombie that placed at 1000 is
        // skipped until gameTime 1200.
        Long last = TRAP_COOLDOWNS.get(trapperId);
        if (last != null && gameTime - last < ModConfig.TRAP_PLACE_COOLDOWN) {
            return;
        }

        // The search timer lives in the zombie's persistent data and counts processed calls, not
        // ticks; with TRAP_SEARCH_INTERVAL 3, the third call past the cooldown proceeds.
        int searchTimer = trapper.getPersistentData().m_128451_("TrapSearchTimer");
        searchTimer++;
        trapper.getPersistentData().m_128405_("TrapSearchTimer", searchTimer);

        if (searchTimer < ModConfig.TRAP_SEARCH_INTERVAL) {
            return;
        }
        // The timer resets before any target is sought, so a failed search still waits a full
        // interval.
        trapper.getPersistentData().m_128405_("TrapSearchTimer", 0);

        if (PLACED_TRAPS.size() >= MAX_TRAPS) {
            return;
        }

        Player target = null;
        List<Player> candidates = trapper.m_9236_().m_6443_(Player.class,
                trapper.m_20191_().m_82400_(ModConfig.TRAP_PLACE_RANGE),
                p -> p.m_6084_() && !p.m_7500_() && !p.m_5833_());
        // The nearest candidate by m_20270_ wins; on a tie the earlier one in the list is kept
        // because the comparison is strict.
        double best = Double.MAX_VALUE;
        for (Player p : candidates) {
            double d = trapper.m_20270_(p);
            if (d < best) {
                best = d;
                target = p;
            }
        }

        if (target != null) {
            // The cooldown and sound apply only when a trap was actually built.
            if (tryPlaceTrap(trapper, target)) {
                TRAP_COOLDOWNS.put(trapperId, gameTime);
                trapper.m_5496_(SoundEvents.f_11797_, 0.5f, 1.5f);
            }
        }
    }

    private boolean tryPlaceTrap(Zombie trapper, Player player) {
        Level world = trapper.m_9236_();
        BlockPos playerPos = player.m_20183_();
        BlockPos trapPos = findTrapPosition(world, playerPos, player);
        if (trapPos == null) {
            return false;
        }

        // Spacing rule: a candidate is refused if any recorded trap's m_123331_ to it is below 25.
        for (BlockPos existingTrap : PLACED_TRAPS) {
            if (existingTrap.m_123331_(trapPos) < 25) {
                return false;
            }
        }

        TrapType trapType = selectTrapType();
        boolean success = placeTrap(world, trapPos, trapType, trapper);

        if (success) {
            // Past the cap the trap is still built but not recorded, so it is skipped by later
            // spacing checks and by cleanup.
            if (PLACED_TRAPS.size() < MAX_TRAPS) {
                PLACED_TRAPS.add(trapPos);
            }
            world.m_46796_(2001, trapPos, Block.m_49956_(Blocks.f_50330_.m_49966_()));
        }
        return success;
    }

    private BlockPos findTrapPosition(Level world, BlockPos playerPos, Player player) {
        // Direction comes from horizontal motion, or from m_146908_ via (-sin, cos) when the
        // player is nearly still on both axes.
        double motionX = player.m_20184_().f_82479_;
        double motionZ = player.m_20184_().f_82481_;
        if (Math.abs(motionX) < 0.01 && Math.abs(motionZ) < 0.01) {
            motionX = -Math.sin(Math.toRadians(player.m_146908_()));
            motionZ = Math.cos(Math.toRadians(player.m_146908_()));
        }
        double length = Math.sqrt(motionX * motionX + motionZ * motionZ);
        // The length check avoids dividing by zero; after it, the direction is a unit vector.
        if (length > 0) {
            motionX /= length;
            motionZ /= length;
        }

        // prefer in-front positions first
        for (int distance = 3; distance <= 7; distance++) {
            // Offsets are truncated toward zero: for direction (0.6, 0.8), distance 3 gives (1, 2)
            // and distance 5 gives (3, 4).
            BlockPos testPos = playerPos.m_7918_((int)(motionX * distance), 0, (int)(motionZ * distance));

            if (isValidTrapPosition(world, testPos)) {
                return testPos;
            }

            // If the exact point fails, the 3x3 square around it is tried, centre included again,
            // before moving one step further.
            for (int ox = -1; ox <= 1; ox++) {
                for (int oz = -1; oz <= 1; oz++) {
                    BlockPos off = testPos.m_7918_(ox, 0, oz);
                    if (isValidTrapPosition(world, off)) {
                        return off;
                    }
                }
            }
        }

        // a few randomized fallbacks around the player
        for (int i = 0; i < 12; i++) {
            // Up to 12 random tries at radius 3 to 7, rounded to the nearest block; null means
            // every try failed.
            double ang = RANDOM.nextDouble() * Math.PI * 2;
            int dist = 3 + RANDOM.nextInt(5);
            BlockPos testPos = playerPos.m_7918_((int)Math.round(Math.cos(ang) * dist), 0, (int)Math.round(Math.sin(ang) * dist));
            if (isValidTrapPosition(world, testPos)) {
                return testPos;
            }
        }

        return null;
    }

    /**
     * Accepts pos only when pos, the block below and the block above all pass m_46805_, the block
     * below passes m_280296_, pos passes m_247087_, and the block above passes m_247087_ or
     * m_46859_.
     */
    private boolean isValidTrapPosition(Level world, BlockPos pos) {
        if (!world.m_46805_(pos)) {
            return false;
        }

        BlockPos below = pos.m_7495_();

        if (!world.m_46805_(below)) {
            return false;
        }

        if (!world.m_8055_(below).m_280296_()) {
            return false;
        }

        if (!world.m_8055_(pos).m_247087_()) {
            return false;
        }

        BlockPos above = pos.m_7494_();

        if (!world.m_46805_(above)) {
            return false;
        }

        if (!world.m_8055_(above).m_247087_() && !world.m_46859_(above)) {
            return false;
        }

        return true;
    }

    /**
     * Cumulative roll over the configured chances: with TNT 0.1, WEB 0.3 and PIT 0.2, r = 0.35
     * passes 0.1, falls under 0.4 and yields WEB. Any share left when the chances sum below 1 also
     * yields WEB.
     */
    private TrapType selectTrapType() {
        double r = RANDOM.nextDouble();
        double c = 0;
        c += ModConfig.TRAP_TNT_CHANCE;
        if (r < c) {
            return TrapType.TNT;
        }
        c += ModConfig.TRAP_WEB_CHANCE;
        if (r < c) {
            return TrapType.WEB;
        }
        c += ModConfig.TRAP_PIT_CHANCE;
        if (r < c) {
            return TrapType.PIT;
        }
        c += ModConfig.TRAP_LAVA_CHANCE;
        if (r < c) {
            return TrapType.LAVA;
        }
        c += ModConfig.TRAP_PRESSURE_PLATE_CHANCE;
        if (r < c) {
            return TrapType.PRESSURE_PLATE;
        }
        return TrapType.WEB;
    }

    private boolean placeTrap(Level world, BlockPos pos, TrapType type, Zombie trapper) {
        switch (type) {
            case TNT: return placeTNTTrap(world, pos);
            case WEB: return placeWebTrap(world, pos);
            case PIT: return placePitTrap(world, pos);
            case LAVA: return placeLavaTrap(world, pos);
            case PRESSURE_PLATE: return placePressurePlateTrap(world, pos);
            // Unreachable with the current five enum values.
            default: return false;
        }
    }

    private boolean placeTNTTrap(Level world, BlockPos pos) {
        BlockPos below = pos.m_7495_();

        if (!world.m_46805_(below)) {
            return false;
        }

        Block belowBlock = world.m_8055_(below).m_60734_();

        // Refuses when the block below is one of these three; otherwise that block is removed
        // without drops, then set to f_50077_ with flag 3.
        if (belowBlock == Blocks.f_50752_ || belowBlock == Blocks.f_49990_ || belowBlock == Blocks.f_49991_) {
            return false;
        }

        world.m_46961_(below, false);
        world.m_7731_(below, Blocks.f_50077_.m_49966_(), 3);

        // The covering block goes at pos itself, above the replaced one.
        if (ModConfig.TRAP_HIDE_PLATES) {
            Block[] carpets = {Blocks.f_50350_, Blocks.f_50349_, Blocks.f_50348_, Blocks.f_50343_, Blocks.f_50351_};
            world.m_7731_(pos, carpets[RANDOM.nextInt(carpets.length)].m_49966_(), 3);
        }

        return true;
    }

    private boolean placeWebTrap(Level world, BlockPos pos) {
        // Two or three blocks of f_50033_ are stacked up from pos, each only where the spot passes
        // m_46859_ or m_247087_.
        int layers = 2 + RANDOM.nextInt(2);

        for (int i = 0; i < layers; i++) {
            BlockPos webPos = pos.m_6630_(i);

            if (!world.m_46805_(webPos)) {
                continue;
            }

            if (world.m_46859_(webPos) || world.m_8055_(webPos).m_247087_()) {
                world.m_7731_(webPos, Blocks.f_50033_.m_49966_(), 3);
            }
        }

        // Half the time, each of the eight neighbours at pos's level gets f_50033_ on its own even
        // chance, only where m_46859_ holds.
        if (RANDOM.nextBoolean()) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    if (x == 0 && z == 0) {
                        continue;
                    }
                    BlockPos side = pos.m_7918_(x, 0, z);
                    if (world.m_46805_(side) && world.m_46859_(side) && RANDOM.nextBoolean()) {
                        world.m_7731_(side, Blocks.f_50033_.m_49966_(), 3);
                    }
                }
            }
        }

        // Returns true even when no block was set.
        return true;
    }

    private boolean placePitTrap(Level world, BlockPos pos) {
        int depth = ModConfig.TRAP_PIT_DEPTH;
        int y = 0;
        // Digging starts at pos itself and goes down, stopping early at a position failing
        // m_46805_ or at f_50752_ or f_50258_. With depth 3 and nothing in the way, pos, pos-1 and
        // pos-2 are removed and y ends at 3.
        for (; y < depth; y++) {
            BlockPos dig = pos.m_6625_(y);
            if (!world.m_46805_(dig)) {
                break;
            }
            Block b = world.m_8055_(dig).m_60734_();
            if (b == Blocks.f_50752_ || b == Blocks.f_50258_) {
                break;
            }
            world.m_46961_(dig, false);
        }

        // The bottom is the last block dug, above where digging stopped. Half the time it gets
        // f_50450_. Otherwise it gets f_49991_ with chance 0.3, which is 15% overall, and 35% of
        // the time it is left alone.
        BlockPos bottom = pos.m_6625_(y - 1);

        if (world.m_46805_(bottom)) {
            if (RANDOM.nextBoolean()) {
                world.m_7731_(bottom, Blocks.f_50450_.m_49966_(), 3);
            } else {
                if (RANDOM.nextFloat() < 0.3f) {
                    world.m_7731_(bottom, Blocks.f_49991_.m_49966_(), 3);
                }
            }
        }

        // Covers the top of the pit, which was the first block dug.
        if (ModConfig.TRAP_HIDE_PLATES) {
            Block[] carpets = {Blocks.f_50349_, Blocks.f_50348_, Blocks.f_50343_};
            world.m_7731_(pos, carpets[RANDOM.nextInt(carpets.length)].m_49966_(), 3);
        }

        return true;
    }

    private boolean placeLavaTrap(Level world, BlockPos pos) {
        BlockPos below = pos.m_7495_();

        if (!world.m_46805_(below)) {
            return false;
        }

        Block belowBlock = world.m_8055_(below).m_60734_();

        // Only f_50752_ stops this trap; any other block below is removed without drops and set to
        // f_49991_.
        if (belowBlock == Blocks.f_50752_) {
            return false;
        }

        world.m_46961_(below, false);
        world.m_7731_(below, Blocks.f_49991_.m_49966_(), 3);

        return true;
    }

    private boolean placePressurePlateTrap(Level world, BlockPos pos) {
        BlockPos below = pos.m_7495_();

        if (!world.m_46805_(below) || !world.m_46805_(pos)) {
            return false;
        }

        Block belowBlock = world.m_8055_(below).m_60734_();

        if (belowBlock == Blocks.f_50752_) {
            return false;
        }

        world.m_46961_(below, false);
        world.m_7731_(below, Blocks.f_50077_.m_49966_(), 3);
        // The block below becomes f_50077_, and pos gets f_50165_ on top of it.
        world.m_7731_(pos, Blocks.f_50165_.m_49966_(), 3);

        return true;
    }

    private void cleanupOldTraps(Level world) {
        // Entries failing m_46805_ are kept; others are dropped once the block at the stored
        // position is no longer f_50077_, f_50033_, f_49991_, a CarpetBlock or a
        // BasePressurePlateBlock.
        PLACED_TRAPS.removeIf(pos -> {
            if (!world.m_46805_(pos)) {
                return false;
            }
            Block b = world.m_8055_(pos).m_60734_();
            return b != Blocks.f_50077_ && b != Blocks.f_50033_ && b != Blocks.f_49991_
                    && !(b instanceof CarpetBlock)
                    && !(b instanceof BasePressurePlateBlock);
        });
    }

    private enum TrapType {
        TNT,
        WEB,
        PIT,
        LAVA,
        PRESSURE_PLATE
    }

    /**
     * Empties the shared position set and cooldown map; each zombie's TrapSearchTimer in
     * persistent data is untouched.
     */
    public static void clearAllTraps() {
        PLACED_TRAPS.clear();
        TRAP_COOLDOWNS.clear();
    }

    /**
     * Counts recorded positions only, which can be fewer than the traps built once the cap was
     * hit.
     */
    public static int getTrapCount() {
        return PLACED_TRAPS.size();
    }
}
