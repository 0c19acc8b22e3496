/*
 * Replaces a random share of monsters that newly join a server level with zombies, then arms
 * zombies and may turn them into elites. onEntitySpawn filters the joining entity, rolls the
 * chance, checks a local and a per-level zombie limit, cancels the spawn and adds a zombie at the
 * same spot. Both that path and onSpecialSpawn go through initSpawnedZombie, which marks each
 * zombie in its persistent data so it is set up once. The only shared state is RANDOM and the
 * per-level count cache WORLD_COUNTS.
 */
package com.yourname.smartzombies;

import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ZombieSpawnHandler {
    /**
     * One generator for every roll in this class: spawn chance, equipment, elite type, weapon and
     * armor.
     */
    private static final Random RANDOM = new Random();
    // Each level's last world zombie count: the game time it was taken, then the count
    private static final Map<ServerLevel, long[]> WORLD_COUNTS = new WeakHashMap<>();
    
    /**
     * The order of the early returns matters: the zombie-type check must stay ahead of the roll,
     * because adding the replacement zombie fires this event again.
     */
    @SubscribeEvent
    public void onEntitySpawn(EntityJoinLevelEvent event) {
        // Only process server-side
        if (event.getLevel().m_5776_()) return;
        // Saved mobs coming back with their chunk are no new spawns
        if (event.loadedFromDisk()) return;
        
        // Zombies are left alone, including the replacements spawned below
        if (event.getEntity().m_6095_() == EntityType.f_20501_) return;
        
        // Skip passive, water and ambient mobs
        if (event.getEntity().m_6095_().m_20674_().m_21610_()) return;
        if (event.getEntity().m_6095_().m_20674_() == MobCategory.WATER_CREATURE || 
            event.getEntity().m_6095_().m_20674_() == MobCategory.WATER_AMBIENT) return;
        if (event.getEntity().m_6095_().m_20674_() == MobCategory.AMBIENT) return;

        // Three specific entity types are excluded by identity even when their category would
        // pass.
        if (event.getEntity().m_6095_() == EntityType.f_20562_ || 
            event.getEntity().m_6095_() == EntityType.f_20455_ ||
            event.getEntity().m_6095_() == EntityType.f_20563_) return;

        // Only the MONSTER category goes on, so every non-zombie monster reaching this point is a
        // candidate for replacement.
        if (event.getEntity().m_6095_().m_20674_() != MobCategory.MONSTER) return;
        
        // Check for Blood Moon spawn multiplier
        boolean isBloodMoon = BloodMoonHandler.isBloodMoonActiveNow();
        // The Blood Moon multiplier scales the configured chance. For example, 0.3 with a
        // multiplier of 4 gives 1.2, which the cap below turns into 1.0, so every candidate is
        // replaced.
        double spawnChance = ModConfig.ZOMBIE_SPAWN_CHANCE * (isBloodMoon ? ModConfig.BLOOD_MOON_SPAWN_MULTIPLIER : 1.0);
        
        // Cap at 1.0 just in case
        if (spawnChance > 1.0) spawnChance = 1.0;

        // At the configured chance, replace this monster spawn with a zombie
        if (RANDOM.nextDouble() < spawnChance) { 
            
            // Check proximity and total limits (Anti-Crowd System) before allowing spawn
            if (event.getLevel() instanceof ServerLevel serverWorld) {
                
                // 1. Proximity Check (Local Crowd)
                long maxNearby = ModConfig.CROWD_NEARBY_LIMIT;
                // Both limits are longs so that the Blood Moon doubling below works on the same
                // type as the counts.
                long maxTotal = ModConfig.CROWD_WORLD_LIMIT;

                // With crowd spawns off, the configured limits are ignored in favor of fixed
                // values.
                if (!ModConfig.ENABLE_CROWD_SPAWNS) {
                    // Fixed limits when Crowd Spawns are disabled
                    maxNearby = 14;
                    maxTotal = 100;
                }
                
                // Blood Moon: double the nearby limit
                if (isBloodMoon) {
                    // With the fixed limits, 14 becomes 28; the check below is strict, so 28
                    // nearby zombies still allow a spawn and 29 block it.
                    maxNearby *= 2;
                }
                
                // If the area query throws, this stays 0, so the local limit never blocks the
                // spawn in that case.
                long nearbyZombies = 0;
                try {
                    // 24 block horizontal, 12 block vertical radius around the spawn
                    AABB area = new AABB(
                        event.getEntity().m_20185_() - 24.0D, event.getEntity().m_20186_() - 12.0D, event.getEntity().m_20189_() - 24.0D,
                        event.getEntity().m_20185_() + 24.0D, event.getEntity().m_20186_() + 12.0D, event.getEntity().m_20189_() + 24.0D
                    );
                    // The box spans 48 blocks on each horizontal axis and 24 vertically, centred
                    // on the joining entity, and every zombie inside it is counted.
                    nearbyZombies = serverWorld.m_6443_(Zombie.class, area, z -> true).size();
                } catch (Exception e) {
                    // Fallback if collection fails
                }
                
                // The world cap is only checked after the local check passes.
                if (nearbyZombies > maxNearby) {
                    return; // Too crowded here
                }
                
                // 2. World Population Check (Absolute Cap)
                // Optimization: Only count every 200 ticks (10 seconds) to save TPS; every spawn is
                // checked against the level's last count
                long[] worldCount = WORLD_COUNTS.computeIfAbsent(serverWorld, w -> new long[] {-200, 0});
                // The seed {-200, 0} makes the first spawn at game time 0 or later recount at
                // once. After that, a count taken at time 1000 is reused by spawns at 1150 and
                // recounted at 1200 or later.
                if (serverWorld.m_46467_() - worldCount[0] >= 200) {
                    worldCount[0] = serverWorld.m_46467_();
                    // The count is taken inside a box built from the level's world border, so
                    // zombies outside it are not counted.
                    worldCount[1] = serverWorld.m_6443_(Zombie.class, serverWorld.m_6857_().m_61946_().m_83215_(), z -> true).size();
                }
                // Between recounts the cached value does not include zombies added since, so the
                // cap can be passed by the zombies spawned within one 200-tick window.
                if (worldCount[1] > maxTotal) {
                    return; // World is at capacity
                }
            }
            
            // Cancelling stops the original monster from joining, and the zombie below takes its
            // place.
            event.setCanceled(true);
            
            // We cancelled the spawn, so we must manually spawn our replacement
            if (event.getLevel() instanceof ServerLevel serverWorld) {
                // The null check below skips the replacement but leaves the original spawn
                // cancelled.
                Zombie zombie = EntityType.f_20501_.m_20615_(serverWorld);
                
                if (zombie != null) {
                    // The zombie takes the original entity's position with both rotation angles
                    // set to zero.
                    zombie.m_7678_(event.getEntity().m_20185_(), event.getEntity().m_20186_(), event.getEntity().m_20189_(), 0.0F, 0.0F);
                    serverWorld.m_7967_(zombie);
                    // The zombie is added before it is set up. The zombie-type check at the top
                    // makes its own join event return early, so setup runs once, here.
                    initSpawnedZombie(zombie);
                }
            }
        }
    }
    
    /**
     * Zombies from other spawn paths get the same setup, and the flag in initSpawnedZombie keeps a
     * zombie that reaches both handlers from being set up twice.
     */
    @SubscribeEvent
    public void onSpecialSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // Handle spawns from spawners, dungeons, etc.
        if (event.getEntity() instanceof Zombie zombie) {
            initSpawnedZombie(zombie);
        }
    }
    
    /**
     * Sets up a zombie at most once. It may equip the zombie, then rolls for an elite type. The
     * equipment roll and the elite roll are independent, so a zombie can get both, one or neither.
     */
    public void initSpawnedZombie(Zombie zombie) {
        // Prevent double initialization if both events fire
        if (zombie.getPersistentData().m_128471_("SmartzombiesInitialized")) return;
        // The flag is written before any other change, so a second call during or after setup
        // returns at the check above.
        zombie.getPersistentData().m_128379_("SmartzombiesInitialized", true);

        // Add equipment if enabled
        if (RANDOM.nextDouble() < ModConfig.EQUIPMENT_CHANCE) {
            // Equipment is rolled even when elites are disabled, since the elite switch is only
            // checked further down.
            equipZombie(zombie);
        }
        
        // Check if this should be an elite zombie
        double eliteChance = ModConfig.ELITE_ZOMBIE_CHANCE;
        // Blood Moon adds a bonus to the elite chance. With force-elite on, the chance becomes
        // 1.0, and nextDouble is always below 1.0, so the roll always succeeds.
        boolean isBloodMoon = BloodMoonHandler.isBloodMoonActiveNow();
        
        if (isBloodMoon) {
            eliteChance += ModConfig.BLOOD_MOON_ELITE_CHANCE_BONUS;
            if (ModConfig.BLOOD_MOON_FORCE_ELITE) {
                eliteChance = 1.0;
            }
        }

        // Add elite abilities if enabled
        if (!ModConfig.ENABLE_ELITE_ZOMBIES) return;
        
        // Any chance of 1.0 or more always passes this roll, and a chance of 0 or less never does.
        if (RANDOM.nextDouble() < eliteChance) {
            applyBuffs(zombie);
        }
    }
    
    /**
     * A main-hand weapon is always set; each of the four armor slots gets a piece with probability
     * one half on its own, so on average two pieces, and no armor one time in sixteen.
     */
    private void equipZombie(Zombie zombie) {
        // Add random weapon
        ItemStack weapon = getRandomWeapon();
        // This overwrites whatever the zombie already holds in its main hand.
        zombie.m_8061_(EquipmentSlot.MAINHAND, weapon);
        
        // Add random armor (50% chance for each piece)
        if (RANDOM.nextBoolean()) {
            zombie.m_8061_(EquipmentSlot.HEAD, new ItemStack(getRandomArmorPiece("head")));
        }
        if (RANDOM.nextBoolean()) {
            zombie.m_8061_(EquipmentSlot.CHEST, new ItemStack(getRandomArmorPiece("chest")));
        }
        if (RANDOM.nextBoolean()) {
            zombie.m_8061_(EquipmentSlot.LEGS, new ItemStack(getRandomArmorPiece("legs")));
        }
        if (RANDOM.nextBoolean()) {
            zombie.m_8061_(EquipmentSlot.FEET, new ItemStack(getRandomArmorPiece("feet")));
        }
        
        // Set drop chances to 50% so equipment might not drop
        zombie.m_21409_(EquipmentSlot.MAINHAND, 0.5f);
        // Drop chances are set for all five slots, including armor slots that were left empty.
        zombie.m_21409_(EquipmentSlot.HEAD, 0.5f);
        zombie.m_21409_(EquipmentSlot.CHEST, 0.5f);
        zombie.m_21409_(EquipmentSlot.LEGS, 0.5f);
        zombie.m_21409_(EquipmentSlot.FEET, 0.5f);
    }
    
    /**
     * Picks one elite type from a single roll over cumulative thresholds, then applies that type's
     * effects, attribute changes, name and persistent tags.
     */
    private void applyBuffs(Zombie zombie) {
        // Randomly pick elite type - Use weighted chance for better distribution
        double roll = RANDOM.nextDouble();
        int buff;
        // The bands add up to 100%. For example, a roll of 0.55 is not below 0.54 but is below
        // 0.60, so it picks Juggernaut.
        if (roll < 0.10) buff = 0; // Exactly 10% Special (Scout)
        else if (roll < 0.20) buff = 1; // Exactly 10% Fast
        else if (roll < 0.30) buff = 2; // Exactly 10% Tank
        else if (roll < 0.38) buff = 3; // Exactly 8% Berserker
        else if (roll < 0.46) buff = 4; // Exactly 8% Regenerator
        else if (roll < 0.54) buff = 5; // Exactly 8% Alpha
        else if (roll < 0.60) buff = 6; // Exactly 6% Juggernaut
        else if (roll < 0.66) buff = 7; // Exactly 6% Assassin
        else if (roll < 0.76) buff = 8; // Exactly 10% Healer
        else if (roll < 0.82) buff = 9; // Exactly 6% Explosive
        else if (roll < 0.91) buff = 10; // Exactly 9% Trapper
        else buff = 11; // Exactly 9% Resurrector
        
        // Every effect here uses Integer.MAX_VALUE as its duration and false for its two display
        // flags, so each buff is set up the same way.
        switch (buff) {
            case 0: // Scout
                zombie.m_7292_(new MobEffectInstance(MobEffects.f_19596_, Integer.MAX_VALUE, 2, false, false));
                zombie.m_7292_(new MobEffectInstance(MobEffects.f_19609_, Integer.MAX_VALUE, 0, false, false));
                // Here health is set to 0.7 times the value from m_21233_ without changing the
                // attribute, so the Scout starts below full health.
                zombie.m_21153_(zombie.m_21233_() * 0.7f); // 70% HP compensation
                zombie.getPersistentData().m_128379_("IsScout", true); // Tag as Scout
                zombie.getPersistentData().m_128405_("ScoutCooldown", 0); // 0 means ready
                if (ModConfig.SHOW_ELITE_NAMES) {
                    zombie.m_6593_(Component.m_237113_("§7§lSCOUT ZOMBIE"));
                    zombie.m_20340_(true);
                }
                SmartZombiesMod.LOGGER.info("Spawned Scout Zombie!");
                break;
            case 1: // Fast
                zombie.m_7292_(new MobEffectInstance(MobEffects.f_19596_, Integer.MAX_VALUE, 1, false, false));
                if (ModConfig.SHOW_ELITE_NAMES) {
                    zombie.m_6593_(Component.m_237113_("§cFast Zombie"));
                    zombie.m_20340_(true);
                }
                break;
            case 2: // Tank
                zombie.m_7292_(new MobEffectInstance(MobEffects.f_19606_, Integer.MAX_VALUE, 1, false, false));
                // The attribute is scaled from its current value by the configured multiplier. The
                // health call after it reads that value again, so the Tank starts at full health
                // under the new value.
                zombie.m_21051_(Attributes.f_22276_).m_22100_(zombie.m_21233_() * ModConfig.TANK_HEALTH_MULTIPLIER);
                zombie.m_21153_(zombie.m_21233_());
                if (ModConfig.SHOW_ELITE_NAMES) {
                    zombie.m_6593_(Component.m_237113_("§6Tank Zombie"));
                    zombie.m_20340_(true);
                }
                break;
            case 3: // Berserker
                zombie.m_7292_(new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, 1, false, false));
                if (ModConfig.SHOW_ELITE_NAMES) {
                    zombie.m_6593_(Component.m_237113_("§4Berserker Zombie"));
                    zombie.m_20340_(true);
                }
                break;
            case 4: // Regenerator
                zombie.m_7292_(new MobEffectInstance(MobEffects.f_19605_, Integer.MAX_VALUE, 0, false, false));
                if (ModConfig.SHOW_ELITE_NAMES) {
                    zombie.m_6593_(Component.m_237113_("§aRegenerating Zombie"));
                    zombie.m_20340_(true);
                }
                break;
            case 5: // Alpha (All buffs vanilla-ish)
                zombie.m_7292_(new MobEffectInstance(MobEffects.f_19596_, Integer.MAX_VALUE, 0, false, false));
                zombie.m_7292_(new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, 0, false, false));
                zombie.m_7292_(new MobEffectInstance(MobEffects.f_19606_, Integer.MAX_VALUE, 0, false, false));
                // Same pattern as the Tank, with the Alpha multiplier, on top of three level-0
                // effects.
                zombie.m_21051_(Attributes.f_22276_).m_22100_(zombie.m_21233_() * ModConfig.ALPHA_HEALTH_MULTIPLIER);
                zombie.m_21153_(zombie.m_21233_());
                if (ModConfig.SHOW_ELITE_NAMES) {
                    zombie.m_6593_(Component.m_237113_("§5§lALPHA ZOMBIE"));
                    zombie.m_20340_(true);
                }
                break;
            case 6: // Juggernaut (Extreme Tank - Harder than Tank)
                zombie.m_7292_(new MobEffectInstance(MobEffects.f_19606_, Integer.MAX_VALUE, 2, false, false));
                zombie.m_7292_(new MobEffectInstance(MobEffects.f_19597_, Integer.MAX_VALUE, 0, false, false));
                // The factor here is fixed at 3.0 and not taken from the config.
                zombie.m_21051_(Attributes.f_22276_).m_22100_(zombie.m_21233_() * 3.0f); // 300% health
                zombie.m_21153_(zombie.m_21233_());
                if (ModConfig.SHOW_ELITE_NAMES) {
                    zombie.m_6593_(Component.m_237113_("§8§lJUGGERNAUT"));
                    zombie.m_20340_(true);
                }
                break;
            case 7: // Assassin (Nimble/Deadly - Harder than Berserker)
                zombie.m_7292_(new MobEffectInstance(MobEffects.f_19596_, Integer.MAX_VALUE, 2, false, false));
                zombie.m_7292_(new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, 2, false, false));
                // Only current health is halved; the attribute is left as it was.
                zombie.m_21153_(zombie.m_21233_() * 0.5f); // Paper thin HP (50%)
                if (ModConfig.SHOW_ELITE_NAMES) {
                    zombie.m_6593_(Component.m_237113_("§c§lASSASSIN"));
                    zombie.m_20340_(true);
                }
                break;
            case 8: // Healer
                zombie.m_7292_(new MobEffectInstance(MobEffects.f_19605_, Integer.MAX_VALUE, 1, false, false));
                zombie.getPersistentData().m_128379_("IsHealer", true);
                if (ModConfig.SHOW_ELITE_NAMES) {
                    zombie.m_6593_(Component.m_237113_("§d§lHEALER"));
                    zombie.m_20340_(true);
                }
                break;
            case 9: // Explosive
                zombie.m_7292_(new MobEffectInstance(MobEffects.f_19596_, Integer.MAX_VALUE, 0, false, false));
                zombie.getPersistentData().m_128379_("IsExplosive", true);
                if (ModConfig.SHOW_ELITE_NAMES) {
                    zombie.m_6593_(Component.m_237113_("§e§lEXPLOSIVE"));
                    zombie.m_20340_(true);
                }
                break;
            case 10: // Trapper
                zombie.m_7292_(new MobEffectInstance(MobEffects.f_19596_, Integer.MAX_VALUE, 0, false, false));
                zombie.m_7292_(new MobEffectInstance(MobEffects.f_19609_, Integer.MAX_VALUE, 0, false, false));
                zombie.m_21051_(Attributes.f_22276_).m_22100_(zombie.m_21233_() * ModConfig.TRAPPER_HEALTH_MULTIPLIER);
                zombie.m_21153_(zombie.m_21233_());
                zombie.getPersistentData().m_128379_("IsTrapper", true);
                zombie.getPersistentData().m_128405_("TrapSearchTimer", 0);
                if (ModConfig.SHOW_ELITE_NAMES) {
                    zombie.m_6593_(Component.m_237113_("§5§lTRAPPER"));
                    zombie.m_20340_(true);
                }
                SmartZombiesMod.LOGGER.info("Spawned Trapper Zombie!");
                break;
            case 11: // Resurrector
                // No effects, just HP and the resurrector tag
                zombie.m_21051_(Attributes.f_22276_).m_22100_(ModConfig.RESURRECTOR_HEALTH);
                // Unlike the other types, both the attribute and current health are set to the
                // configured value directly, not to a multiple of the zombie's own value.
                zombie.m_21153_(ModConfig.RESURRECTOR_HEALTH);
                zombie.getPersistentData().m_128379_("IsResurrector", true);
                if (ModConfig.SHOW_ELITE_NAMES) {
                    zombie.m_6593_(Component.m_237113_("§8§lRESURRECTOR"));
                    zombie.m_20340_(true);
                }
                SmartZombiesMod.LOGGER.info("Spawned Resurrector Zombie!");
                break;
        }
        
        // Scout, Trapper and Resurrector also log their own line above, so those types produce two
        // log lines.
        SmartZombiesMod.LOGGER.info("Spawned elite zombie: {}", zombie.m_7770_());
    }
    
    private ItemStack getRandomWeapon() {
        // The bound 8 gives values 0 to 7, each with probability 1/8; 7 falls to the default case.
        int weapon = RANDOM.nextInt(8);
        switch (weapon) {
            case 0: return new ItemStack(Items.f_42420_);
            case 1: return new ItemStack(Items.f_42425_);
            case 2: return new ItemStack(Items.f_42383_);
            case 3: return new ItemStack(Items.f_42386_);
            case 4: return new ItemStack(Items.f_42388_);
            case 5: return new ItemStack(Items.f_42433_);
            case 6: return new ItemStack(Items.f_42430_);
            default: return new ItemStack(Items.f_42428_);
        }
    }
    
    /**
     * Picks one of four materials with equal chance, then asks the helper for the given slot. Each
     * helper maps the four material names to an item.
     */
    private Item getRandomArmorPiece(String slot) {
        String[] materials = {"leather", "chainmail", "iron", "golden"};
        String mat = materials[RANDOM.nextInt(materials.length)];
        
        switch (slot) {
            case "head": return getHelmet(mat);
            case "chest": return getChestplate(mat);
            case "legs": return getLeggings(mat);
            case "feet": return getBoots(mat);
            // The four slot names passed by equipZombie all match a case; any other string gets
            // the same item as the leather helmet case.
            default: return Items.f_42407_;
        }
    }
    
    /**
     * The default case returns the same item as "leather"; the materials array in
     * getRandomArmorPiece only ever passes the four named cases.
     */
    private Item getHelmet(String mat) {
        switch (mat) {
            case "leather": return Items.f_42407_;
            case "chainmail": return Items.f_42464_;
            case "iron": return Items.f_42468_;
            case "golden": return Items.f_42476_;
            default: return Items.f_42407_;
        }
    }
    
    private Item getChestplate(String mat) {
        switch (mat) {
            case "leather": return Items.f_42408_;
            case "chainmail": return Items.f_42465_;
            case "iron": return Items.f_42469_;
            case "golden": return Items.f_42477_;
            default: return Items.f_42408_;
        }
    }
    
    private Item getLeggings(String mat) {
        switch (mat) {
            case "leather": return Items.f_42462_;
            case "chainmail": return Items.f_42466_;
            case "iron": return Items.f_42470_;
            case "golden": return Items.f_42478_;
            default: return Items.f_42462_;
        }
    }
    
    private Item getBoots(String mat) {
        switch (mat) {
            case "leather": return Items.f_42463_;
            case "chainmail": return Items.f_42467_;
            case "iron": return Items.f_42471_;
            case "golden": return Items.f_42479_;
            default: return Items.f_42463_;
        }
    }
}
