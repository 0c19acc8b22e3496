/*
 * Adds scout, healer, sound and explosive behaviour to zombies that carry flags in their
 * persistent data. It is driven by a server-level tick handler and a death handler. On every 10th
 * end-of-tick pass, the tick handler gathers zombies within 80 blocks of each player, takes a
 * rotating slice of at most 40 of them, and runs the scout and healer routines on flagged zombies
 * and the sound routines on every zombie in the slice. Two static UUID-keyed maps are shared
 * across passes: scout sightings and per-player fake-sound cooldowns. Both maps are pruned every
 * 100 ticks and when a player dies, while scout and healer cooldowns live as tick deadlines in
 * each zombie's persistent data.
 */
package com.yourname.smartzombies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Handles special zombie behaviors: scouts, healers, exploders.
 */
public class ZombieSpecialHandler {

    /**
     * Holds one scout sighting: where the player was, which scout saw them and on which tick. A
     * later sighting of the same player replaces it.
     */
    private static class PlayerLocationInfo {
        BlockPos position;
        long tick;
        UUID scoutId;

        PlayerLocationInfo(BlockPos pos, UUID scout, long t) {
            this.position = pos;
            this.tick = t;
            this.scoutId = scout;
        }

        /**
         * Strictly greater than 200, so a sighting from tick 1000 is still live at tick 1200 and
         * expires at tick 1201.
         */
        boolean isExpired(long cur) {
            return cur - tick > 200;
        }
    }

    /**
     * Keyed by player UUID and written only by handleScout. Entries leave through the cleanup pass
     * or the player's death.
     */
    private static final Map<UUID, PlayerLocationInfo> PLAYER_LOCATIONS = new HashMap<>();
    /**
     * Keyed by player UUID, holding the tick of the last fake sound played for that player. It is
     * read as a cooldown and pruned after 400 ticks.
     */
    private static final Map<UUID, Long> LAST_FAKE_SOUND_TICK = new HashMap<>();
    private static final Random RANDOM = new Random();

    // Maximum zombies processed per handled tick; the work is spread across ticks.
    private static final int MAX_ZOMBIES_PER_TICK = 40;

    @SubscribeEvent
    public void onWorldTick(TickEvent.LevelTickEvent event) {
        // Runs once per level tick, in the END phase, and only for server levels.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel world)) return;

        long gameTime = world.m_46467_();

        // Cleanup stale data
        if (gameTime % 100 == 0) {
            // Pruning sits before the 10-tick and no-player gates, so stale entries are dropped
            // even when no players are in this level.
            PLAYER_LOCATIONS.entrySet().removeIf(e -> e.getValue().isExpired(gameTime));
            LAST_FAKE_SOUND_TICK.entrySet().removeIf(e -> gameTime - e.getValue() > 400);
        }

        // Only process every 10 ticks
        if (gameTime % 10 != 0) return;

        // Early exit: if no players, nothing to process
        if (world.m_6907_().isEmpty()) return;

        // Collect only zombies near players, not every zombie in the world.
        Set<Zombie> zombies = new HashSet<>();
        // The HashSet keeps a zombie near several players from being processed twice. The cap is
        // checked only after a player's whole result is added, so the set can grow past 80.
        for (ServerPlayer player : world.m_6907_()) {
            List<Zombie> near = world.m_6443_(Zombie.class,
                    player.m_20191_().m_82400_(80),
                    z -> !z.m_21224_());
            zombies.addAll(near);

            // Safety cap: don't collect too many
            if (zombies.size() > MAX_ZOMBIES_PER_TICK * 2) break;
        }

        // This fallback only runs when players exist but none has a zombie nearby, and only on
        // multiples of 100 ticks. Its filter does not apply the liveness predicate used above, and
        // it keeps only the first 20 matches.
        if (zombies.isEmpty() && gameTime % 100 == 0) {
            // Still need to handle scouts even without nearby players occasionally
            List<Zombie> allZombies = world.m_6443_(Zombie.class,
                    world.m_6857_().m_61946_().m_83215_(),
                    z -> z.getPersistentData().m_128471_("IsScout") ||
                            z.getPersistentData().m_128471_("IsHealer"));
            int limit = Math.min(allZombies.size(), 20);
            for (int i = 0; i < limit; i++) {
                zombies.add(allZombies.get(i));
            }
        }

        // Process zombies in batches to avoid TPS spikes
        List<Zombie> list = new ArrayList<>(zombies);
        // Picks which 40-zombie slice runs this pass, rotating every 10 ticks. Example: 130
        // zombies give (130+39)/40 = 4 slices, so passes cycle through start 0, 40, 80 and 120,
        // and the last ends at 130; exactly 80 give 2 slices.
        int start = (int)((gameTime / 10) % Math.max(1, ((list.size() + MAX_ZOMBIES_PER_TICK - 1) / MAX_ZOMBIES_PER_TICK))) * MAX_ZOMBIES_PER_TICK;
        // The clamp lets the last slice be short. The slice index is always below the slice count,
        // so start stays inside the list whenever slicing happens.
        int end = Math.min(start + MAX_ZOMBIES_PER_TICK, list.size());
        // Lists of 40 or fewer run whole.
        if (list.size() > MAX_ZOMBIES_PER_TICK) {
            list = list.subList(start, end);
        }

        for (Zombie zombie : list) {
            // Rechecked here because fallback zombies skipped the first filter.
            if (zombie.m_21224_() || !zombie.m_6084_()) continue;

            // Scout logic (only every 10 ticks - already gated above)
            if (zombie.getPersistentData().m_128471_("IsScout")) {
                // A zombie flagged as both scout and healer runs both routines in the same pass.
                handleScout(zombie, world, gameTime);
            }

            // Healer logic
            if (zombie.getPersistentData().m_128471_("IsHealer")) {
                handleHealer(zombie, gameTime);
            }

            // Sound detection
            detectPlayerSounds(zombie, gameTime);
            // This runs after detectPlayerSounds, so a zombie that just heard a player can already
            // trigger a fake sound on the same pass.
            createFakeSoundsNearPlayers(zombie, gameTime);
        }
    }

    // Detect player sounds (sprinting, moving, jumping, using items)
    private void detectPlayerSounds(Zombie zombie, long gameTime) {
        // Only detect sounds if not already tracking a player
        if (zombie.m_5448_() != null) return;

        // Quick chance to skip check entirely (saves CPU)
        if (RANDOM.nextDouble() < 0.40) return;

        // Only players passing both flag checks and the live check are candidates. The range comes
        // from ModConfig.
        List<Player> nearbyPlayers = zombie.m_9236_().m_6443_(
                Player.class,
                zombie.m_20191_().m_82400_(ModConfig.SOUND_DETECTION_RANGE),
                p -> !p.m_7500_() && !p.m_5833_() && p.m_6084_());

        for (Player player : nearbyPlayers) {
            boolean heardSound = false;
            BlockPos soundSource = player.m_20183_();

            // The checks are independent and any one of them marks the player as heard.
            if (player.m_20142_()) heardSound = true;
            if (player.m_6117_() || player.f_20911_) heardSound = true;
            if (!player.m_20096_() && player.m_20184_().f_82480_ > 0.1) heardSound = true;

            // Uses horizontal velocity only. For example, x 0.03 and z 0.04 give 0.05, which is
            // not above the threshold, so this check alone does not count.
            double speed = Math.sqrt(
                    player.m_20184_().f_82479_ * player.m_20184_().f_82479_ +
                            player.m_20184_().f_82481_ * player.m_20184_().f_82481_);
            if (speed > 0.05) heardSound = true;

            if (!heardSound) {
                double distance = zombie.m_20270_(player);
                // If distance is under 24 and the 8% roll fails, the else branch still rolls its
                // 2%, because under 24 is also under 40. Close players therefore get two chances.
                // All of this sits behind the 60% pass at the top.
                if (distance < 24 && RANDOM.nextDouble() < 0.08) heardSound = true;
                else if (distance < 40 && RANDOM.nextDouble() < 0.02) heardSound = true;
            }

            if (heardSound) {
                // Stores the heard position and tick, then paths there at speed 1.2. The break
                // means only the first heard player in list order is used.
                zombie.m_6710_(player);
                zombie.getPersistentData().m_128405_("LastKnownX", soundSource.m_123341_());
                zombie.getPersistentData().m_128405_("LastKnownY", soundSource.m_123342_());
                zombie.getPersistentData().m_128405_("LastKnownZ", soundSource.m_123343_());
                zombie.getPersistentData().m_128356_("LastKnownTime", gameTime);
                zombie.m_21573_().m_26519_(soundSource.m_123341_(), soundSource.m_123342_(), soundSource.m_123343_(), 1.2);
                break;
            }
        }
    }

    // Create fake zombie sounds near players
    private void createFakeSoundsNearPlayers(Zombie zombie, long gameTime) {
        if (!(zombie.m_5448_() instanceof Player player)) return;

        UUID playerId = player.m_20148_();

        // The cooldown is per player, not per zombie, so every zombie chasing the same player
        // shares one 160-tick window.
        Long last = LAST_FAKE_SOUND_TICK.get(playerId);
        // 8 second cooldown per player to avoid sound spam
        if (last != null && gameTime - last < 160) return;

        // Low chance since this runs for every zombie targeting the player
        if (RANDOM.nextDouble() < 0.012) {
            // Turns the player's yaw into a horizontal facing unit vector. Yaw 0 gives (0, 1) and
            // yaw 90 gives (-1, 0).
            double lookX = -Math.sin(Math.toRadians(player.m_146908_()));
            double lookZ = Math.cos(Math.toRadians(player.m_146908_()));
            double distance = 5.0 + RANDOM.nextDouble() * 5.0;
            // The sound lands 5 to 10 blocks ahead, with up to 1.5 blocks of side jitter. The int
            // casts truncate toward zero. For example, at yaw 0 with distance 7.2 and jitter 0.4
            // on both axes, the offsets are (0.4, 7.6), which become (0, 7).
            double offsetX = lookX * distance + (RANDOM.nextDouble() - 0.5) * 3.0;
            double offsetZ = lookZ * distance + (RANDOM.nextDouble() - 0.5) * 3.0;
            BlockPos soundPos = player.m_20183_().m_7918_(
                    (int) offsetX,
                    RANDOM.nextInt(3) - 1,
                    (int) offsetZ);

            zombie.m_9236_().m_5594_(null, soundPos, SoundEvents.f_12598_, SoundSource.HOSTILE,
                    0.8f + RANDOM.nextFloat() * 0.4f, 0.8f + RANDOM.nextFloat() * 0.4f);
            // The cooldown is only stamped when a sound actually plays, so failed rolls keep
            // trying on later passes.
            LAST_FAKE_SOUND_TICK.put(playerId, gameTime);
        }
    }

    // Scout zombie logic
    private void handleScout(Zombie scout, ServerLevel world, long gameTime) {
        long nextAlert = scout.getPersistentData().m_128454_("NextAlertAt");
        if (gameTime < nextAlert) return;

        List<Player> players = scout.m_9236_().m_6443_(
                Player.class,
                scout.m_20191_().m_82400_(50),
                p -> !p.m_7500_() && !p.m_5833_() && p.m_6084_());

        if (players.isEmpty()) return;

        // Takes the first player the query returns, not necessarily the nearest.
        Player target = players.get(0);
        BlockPos playerPos = target.m_20183_();
        // Overwrites any earlier sighting of this player, including one from another scout.
        PLAYER_LOCATIONS.put(target.m_20148_(), new PlayerLocationInfo(playerPos, scout.m_20148_(), gameTime));

        // Limit radius to 80 and cap alerts to 12 zombies max
        List<Zombie> nearbyZombies = scout.m_9236_().m_6443_(
                Zombie.class,
                scout.m_20191_().m_82400_(80),
                z -> z != scout &&
                        !z.getPersistentData().m_128471_("IsScout") &&
                        z.m_5448_() == null);

        int alerted = 0;
        // Only non-scout zombies without a target are alerted. Each gets the player as its target
        // plus the same last-known position fields that sound detection writes.
        for (Zombie zombie : nearbyZombies) {
            // Safety cap on alerts
            if (alerted >= 12) break;

            zombie.m_6710_(target);
            zombie.getPersistentData().m_128405_("LastKnownX", playerPos.m_123341_());
            zombie.getPersistentData().m_128405_("LastKnownY", playerPos.m_123342_());
            zombie.getPersistentData().m_128405_("LastKnownZ", playerPos.m_123343_());
            zombie.getPersistentData().m_128356_("LastKnownTime", gameTime);
            alerted++;
        }

        double distance = scout.m_20270_(target);
        // Under 15 blocks the scout stops and retreats 5 blocks straight away from the player.
        // Between 15 and 25 its navigation is left alone. For example, a scout at x 10 and a
        // player at x 7 on the same z give dx 3 and len 3, so the scout heads to x 15.
        if (distance < 15) {
            scout.m_21573_().m_26573_();
            double dx = scout.m_20185_() - target.m_20185_();
            double dz = scout.m_20189_() - target.m_20189_();
            double len = Math.sqrt(dx * dx + dz * dz);
            // Skips the retreat when the scout stands almost exactly on the player, where the
            // direction would divide by a near-zero length.
            if (len > 0.1) {
                scout.m_21573_().m_26519_(
                        scout.m_20185_() + (dx / len) * 5,
                        scout.m_20186_(),
                        scout.m_20189_() + (dz / len) * 5,
                        1.5);
            }
        } else if (distance > 25) {
            scout.m_21573_().m_5624_(target, 1.2);
        }

        // The deadline is only set when a player was found; with no player the scout retries on
        // its next processed pass.
        scout.getPersistentData().m_128356_("NextAlertAt", gameTime + 80);
    }

    // Healer zombie logic
    private void handleHealer(Zombie healer, long gameTime) {
        long nextHeal = healer.getPersistentData().m_128454_("NextHealAt");
        if (gameTime < nextHeal) return;

        // Candidates are other live zombies within 12 blocks that are below maximum health.
        List<Zombie> nearbyZombies = healer.m_9236_().m_6443_(
                Zombie.class,
                healer.m_20191_().m_82400_(12),
                z -> z != healer && z.m_21223_() < z.m_21233_() && z.m_6084_());

        if (!nearbyZombies.isEmpty()) {
            Zombie target = nearbyZombies.get(0);
            // Heals 4 health, clamped at the maximum: 18 of 20 becomes 20, not 22. It also gives a
            // 60-tick effect at amplifier 1 with its two visibility flags off.
            target.m_21153_(Math.min(target.m_21223_() + 4.0f, target.m_21233_()));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 1, false, false));
            if (healer.m_9236_() instanceof ServerLevel world) {
                world.m_8767_(
                        ParticleTypes.f_123750_,
                        target.m_20185_(), target.m_20186_() + target.m_20206_() + 0.3, target.m_20189_(),
                        4, 0.5, 0.5, 0.5, 0);
                world.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        SoundEvents.f_12275_, SoundSource.HOSTILE, 0.35f, 1.6f);
            }
            healer.getPersistentData().m_128356_("NextHealAt", gameTime + 60);
        } else {
            // A shorter 20-tick retry when nobody needed healing, against 60 ticks after a
            // successful heal.
            healer.getPersistentData().m_128356_("NextHealAt", gameTime + 20);
        }
    }

    // Explosive zombie death
    @SubscribeEvent
    public void onZombieDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof Zombie zombie) {
            if (zombie.getPersistentData().m_128471_("IsExplosive")) {
                Level world = zombie.m_9236_();
                if (world != null) {
                    world.m_254849_(zombie, zombie.m_20185_(), zombie.m_20186_(), zombie.m_20189_(), 2.0f, Level.ExplosionInteraction.BLOCK);
                }
                SmartZombiesMod.LOGGER.info("Explosive zombie detonated!");
            }
            LAST_FAKE_SOUND_TICK.remove(zombie.m_20148_());
        }
        // A dying player loses both their fake-sound cooldown and any scout sighting.
        if (event.getEntity() instanceof Player) {
            LAST_FAKE_SOUND_TICK.remove(event.getEntity().m_20148_());
            PLAYER_LOCATIONS.remove(event.getEntity().m_20148_());
        }
    }
}
