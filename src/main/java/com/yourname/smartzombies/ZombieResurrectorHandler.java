/*
 * Runs a throttled server-tick loop in which zombies tagged "IsResurrector" occasionally spawn a
 * new zombie nearby, and each spawned zombie carries an "IsResurrecting" flag plus a
 * "ResurrectionDelay" countdown that later passes play out with particles. onWorldTick drives
 * everything: every 5 ticks it advances the countdowns through handleResurrectionAnimation, and
 * every 20 ticks it passes resurrectors to handleResurrectorBehavior, which may call
 * resurrectZombie and showResurrectionEffects. The static LAST_RESURRECTION_TICK map holds each
 * resurrector's last spawn tick. It is written after a spawn attempt and emptied by a periodic
 * sweep and by onZombieDeath.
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ZombieResurrectorHandler {
    /**
     * Maps a resurrector's UUID to the game time of its last spawn attempt, and is shared by every
     * level this handler ticks.
     */
    private static final Map<UUID, Long> LAST_RESURRECTION_TICK = new HashMap<>();
    /**
     * One shared generator serves the spawn chance, the spawn angle and distance, and all particle
     * offsets.
     */
    private static final Random RANDOM = new Random();
    // Safety limit per area to avoid excessive spawns during crowds
    private static final int MAX_ZOMBIES_NEAR = 30;

    /**
     * Only the END phase on a server level with the feature enabled goes on, and later stages
     * depend on earlier modulo checks passing.
     */
    @SubscribeEvent
    public void onWorldTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel world)) return;
        if (!ModConfig.ENABLE_RESURRECTOR_ZOMBIES) return;

        // Every schedule below is a modulo of this value, so a tick that is a multiple of 20 also
        // passes the 5- and 100-tick checks.
        long gameTime = world.m_46467_();

        // Handle resurrection animations every 5 ticks, limiting work to players' vicinity
        if (gameTime % 5 != 0) return; // small throttle for normal gameplay, but faster than every 20 ticks
        // With one entry per 5 ticks, a ResurrectionDelay of 10 plays out over about 50 ticks
        // while the zombie stays within 48 of a player.
        List<Zombie> resurrectingZombies = new ArrayList<>();
        if (!world.m_6907_().isEmpty()) {
            // A set is used because zombies near two players would otherwise be counted and
            // animated twice.
            Set<Zombie> nearPlayers = new HashSet<>();
            for (ServerPlayer p : world.m_6907_()) {
                nearPlayers.addAll(world.m_6443_(Zombie.class, p.m_20191_().m_82400_(48.0), z -> z.getPersistentData().m_128471_("IsResurrecting")));
                // The cap is soft: the check runs only after a player's whole batch is added, so
                // 15 plus a batch of 10 leaves 25.
                if (nearPlayers.size() > 20) break;
            }
            resurrectingZombies.addAll(nearPlayers);
        } else {
            // fallback infrequently
            if (gameTime % 100 == 0) {
                // With no players present, animation advances only once per 100 ticks. Unlike the
                // loop above, this list is hard-capped to its first 20 entries.
                resurrectingZombies = world.m_6443_(Zombie.class, world.m_6857_().m_61946_().m_83215_(), z -> z.getPersistentData().m_128471_("IsResurrecting"));
                if (resurrectingZombies.size() > 20) resurrectingZombies = resurrectingZombies.subList(0, 20);
            }
        }
        for (Zombie zombie : resurrectingZombies) {
            handleResurrectionAnimation(zombie);
        }

        // Reached only on ticks that are multiples of 20, so resurrectors act at most once per
        // second.
        if (gameTime % 20 != 0) return;

        // Collect resurrector zombies near players only to reduce list sizes
        Set<Zombie> resurrectors = new HashSet<>();
        for (ServerPlayer p : world.m_6907_()) {
            List<Zombie> near = world.m_6443_(Zombie.class, p.m_20191_().m_82400_(64.0), z -> z.getPersistentData().m_128471_("IsResurrector") && z.m_6084_());
            resurrectors.addAll(near);
            // This soft cap of 12 works like the one above, so more than 12 resurrectors can be
            // processed.
            if (resurrectors.size() > 12) break;
        }
        if (resurrectors.isEmpty()) {
            // fallback by sampling infrequently
            if (gameTime % 100 == 0) {
                // This fallback runs only when no resurrector was found near a player and the tick
                // is a multiple of 100, and it takes at most the first 8 matches.
                List<Zombie> fallback = world.m_6443_(Zombie.class, world.m_6857_().m_61946_().m_83215_(), z -> z.getPersistentData().m_128471_("IsResurrector"));
                int limit = Math.min(fallback.size(), 8);
                for (int i=0;i<limit;i++) resurrectors.add(fallback.get(i));
            }
        }

        if (!resurrectors.isEmpty()) {
            // periodically check the world-wide crowd size
            if (gameTime % 200 == 0) {
                // This count of all zombies in the level runs only every 200 ticks. On other ticks
                // no world-wide limit applies, only the per-area limit in
                // handleResurrectorBehavior.
                int total = world.m_6443_(Zombie.class, world.m_6857_().m_61946_().m_83215_(), z -> true).size();
                if (total > ModConfig.CROWD_WORLD_LIMIT) {
                    // Returning here also skips the timestamp sweep below, because 6000 is a
                    // multiple of 200.
                    return; // skip entire resurrector logic this cycle under extreme crowd
                }
            }

            // Process resurrector logic
            for (Zombie resurrector : resurrectors) {
                if (!resurrector.m_21224_()) {
                    handleResurrectorBehavior(resurrector, world, gameTime);
                }
            }
        }

        // Clean up old resurrection timestamps infrequently
        if (gameTime % 6000 == 0) { // Every 5 minutes
            // Example: an entry written at 10000 survives the sweep at 18000 (difference 8000) and
            // is removed at 24000 (difference 14000).
            LAST_RESURRECTION_TICK.entrySet().removeIf(entry -> 
                gameTime - entry.getValue() > 12000); // Remove entries older than 10 minutes
        }
    }

    /**
     * Each call lowers the counter by one. With a delay of 3, the third call reaches 0 and clears
     * the flag. A zombie whose delay is already 0 while still flagged matches the queries again
     * but changes nothing.
     */
    private void handleResurrectionAnimation(Zombie zombie) {
        int delay = zombie.getPersistentData().m_128451_("ResurrectionDelay");
        if (delay > 0) {
            delay--;
            // The decremented value is written back so that the next 5-tick pass continues from
            // it.
            zombie.getPersistentData().m_128405_("ResurrectionDelay", delay);

            // Show rising effect
            if (zombie.m_9236_() instanceof ServerLevel world) {
                
                // Ground breaking particles
                world.m_8767_(ParticleTypes.f_123760_, 
                    zombie.m_20185_(), zombie.m_20186_() + 0.5, zombie.m_20189_(),
                    3, 0.5, 0.5, 0.5, 0.5);
                
                // Temporary invisibility effect
                zombie.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 5, 0, true, false));
            }

            // Complete resurrection
            if (delay == 0) {
                // Clearing the flag drops the zombie from the "IsResurrecting" queries, so this
                // block runs once per spawned zombie.
                zombie.getPersistentData().m_128379_("IsResurrecting", false);
                
                if (zombie.m_9236_() instanceof ServerLevel world) {
                    
                    // Completion effects
                    world.m_6263_(null, zombie.m_20185_(), zombie.m_20186_(), zombie.m_20189_(),
                        SoundEvents.f_12563_, SoundSource.HOSTILE, 1.0F, 1.0F);
                    
                    for (int i = 0; i < 15; i++) {
                        // X and Z offsets fall in [-1, 1) and Y in [0, 2). The same offsets,
                        // scaled by 0.3, set each particle's motion, so particles drift outward
                        // from the zombie.
                        double offsetX = (RANDOM.nextDouble() - 0.5) * 2.0;
                        double offsetY = RANDOM.nextDouble() * 2.0;
                        double offsetZ = (RANDOM.nextDouble() - 0.5) * 2.0;
                        
                        world.m_8767_(ParticleTypes.f_123760_,
                            zombie.m_20185_() + offsetX, zombie.m_20186_() + 0.5 + offsetY, zombie.m_20189_() + offsetZ,
                            1, offsetX * 0.3, offsetY * 0.3, offsetZ * 0.3, 0.3);
                    }
                }
            }
        }
    }

    /**
     * Runs three gates in order: the per-UUID cooldown, a cap of 30 zombies near this resurrector,
     * and a random roll.
     */
    private void handleResurrectorBehavior(Zombie resurrector, ServerLevel world, long gameTime) {
        // Check resurrection cooldown
        UUID resurrectorId = resurrector.m_20148_();
        Long lastResurrection = LAST_RESURRECTION_TICK.get(resurrectorId);
        // Example: with a cooldown of 200 and a last attempt at 1000, the resurrector is skipped
        // at 1180 and allowed again at 1200.
        if (lastResurrection != null && gameTime - lastResurrection < ModConfig.RESURRECTOR_RESURRECTION_COOLDOWN) {
            return;
        }

        // Crowd limiter: if nearby zombie count too high, pause resurrections in this area
        List<Zombie> nearbyZombies = world.m_6443_(Zombie.class, resurrector.m_20191_().m_82400_(ModConfig.RESURRECTOR_SEARCH_RADIUS), z -> true);
        // The count includes the resurrector itself, because it matches the unconditional filter.
        if (nearbyZombies.size() > MAX_ZOMBIES_NEAR) return;

        // Random chance to resurrect a nearby zombie
        if (RANDOM.nextDouble() < ModConfig.RESURRECTOR_SPAWN_CHANCE) {
            resurrectZombie(resurrector, world);
            // The time is recorded even when resurrectZombie returns without spawning, so a failed
            // placement still starts the cooldown.
            LAST_RESURRECTION_TICK.put(resurrectorId, gameTime);
        }
    }

    /**
     * Chooses a random column around the resurrector, lowers the position onto ground, checks that
     * the position is usable, then creates and adds a zombie that starts in the resurrecting
     * state.
     */
    private void resurrectZombie(Zombie resurrector, ServerLevel world) {
        BlockPos resurrectorPos = resurrector.m_20183_();
        
        // Find suitable ground for new zombie
        double angle = RANDOM.nextDouble() * 2.0 * Math.PI;
        // The distance lies in [2, radius): with a radius of 10, the zombie lands between 2 and 10
        // blocks away horizontally.
        double distance = 2.0 + RANDOM.nextDouble() * (ModConfig.RESURRECTOR_SEARCH_RADIUS - 2.0);
        double x = resurrectorPos.m_123341_() + Math.cos(angle) * distance;
        double z = resurrectorPos.m_123343_() + Math.sin(angle) * distance;
        
        // Get ground level
        BlockPos spawnPos = new BlockPos((int) x, resurrectorPos.m_123342_(), (int) z);
        
        // Simple ground detection: move down while the block below can be replaced
        int attempts = 0;
        // The search starts at the resurrector's height and descends at most 8 blocks, so from a
        // ledge 12 blocks up the zombie stops 4 blocks above the ground.
        while (attempts < 8 && spawnPos.m_123342_() > world.m_141937_() && 
               world.m_46805_(spawnPos) && world.m_46805_(spawnPos.m_7495_()) &&
               world.m_8055_(spawnPos.m_7495_()).m_247087_()) {

            spawnPos = spawnPos.m_7495_();
            attempts++;
        }
        // Ensure both feet and head area are loaded
        if (!world.m_46805_(spawnPos) || !world.m_46805_(spawnPos.m_7494_())) {
            return;
        }
        
        // Check if spawn position is valid
        if (!world.m_8055_(spawnPos).m_247087_() && !world.m_46859_(spawnPos)) {
            // Try one block up
            spawnPos = spawnPos.m_7494_();
            // A second failure gives up without retrying another angle.
            if (!world.m_46859_(spawnPos)) {
                return; // Can't find valid spawn position
            }
        }
        
        // Create the resurrected zombie
        Zombie newZombie = EntityType.f_20501_.m_20615_(world);
        if (newZombie == null) return;
        
        // Position the zombie
        newZombie.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, 0.0F, 0.0F);
        
        // Set resurrection animation state
        newZombie.getPersistentData().m_128405_("ResurrectionDelay", ModConfig.RESURRECTOR_RESURRECTION_DELAY);
        // Only the animation keys are set, not "IsResurrector", so spawned zombies never spawn
        // zombies themselves. The keys are set before the zombie is added, so it enters the level
        // already flagged.
        newZombie.getPersistentData().m_128379_("IsResurrecting", true);
        
        // Effects
        showResurrectionEffects(world, spawnPos);
        
        // Add to world
        world.m_7967_(newZombie);
        
        // Sound
        world.m_6263_(null, spawnPos.m_123341_(), spawnPos.m_123342_(), spawnPos.m_123343_(),
            SoundEvents.f_12563_, SoundSource.HOSTILE, 0.5F, 0.8F);
    }

    private void showResurrectionEffects(ServerLevel world, BlockPos pos) {
        // Dramatic rising particles
        for (int i = 0; i < 12; i++) {
            // Particles start from the block centre (+0.5), with X and Z offsets in [-1, 1) and Y
            // in [0, 2), and move outward at half the offset.
            double offsetX = (RANDOM.nextDouble() - 0.5) * 2.0;
            double offsetY = RANDOM.nextDouble() * 2.0;
            double offsetZ = (RANDOM.nextDouble() - 0.5) * 2.0;
            
            world.m_8767_(ParticleTypes.f_123760_,
                pos.m_123341_() + 0.5 + offsetX, pos.m_123342_() + 0.5 + offsetY, pos.m_123343_() + 0.5 + offsetZ,
                1, offsetX * 0.5, offsetY * 0.5, offsetZ * 0.5, 0.5);
        }
        
        // Dark flames for necromantic effect
        for (int i = 0; i < 8; i++) {
            // The second burst is tighter: offsets within ±0.75 and rising up to 1.5, with motion
            // at 0.3 of the offset.
            double offsetX = (RANDOM.nextDouble() - 0.5) * 1.5;
            double offsetY = RANDOM.nextDouble() * 1.5;
            double offsetZ = (RANDOM.nextDouble() - 0.5) * 1.5;
            
            world.m_8767_(ParticleTypes.f_123811_,
                pos.m_123341_() + 0.5 + offsetX, pos.m_123342_() + 0.5 + offsetY, pos.m_123343_() + 0.5 + offsetZ,
                1, offsetX * 0.3, offsetY * 0.3, offsetZ * 0.3, 0.3);
        }
    }

    @SubscribeEvent
    public void onZombieDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof Zombie dyingZombie) {
            
            // If a resurrector dies, clean up its cooldown
            if (dyingZombie.getPersistentData().m_128471_("IsResurrector")) {
                // Removing the entry on death keeps the map from holding the UUIDs of dead
                // resurrectors until the next 6000-tick sweep.
                LAST_RESURRECTION_TICK.remove(dyingZombie.m_20148_());
            }
        }
    }
}
