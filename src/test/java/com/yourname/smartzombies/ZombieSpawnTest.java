/*
 * Exercises the mod's spawn handling through the base class's shared SERVER: monster spawns that
 * turn into zombies, weapon and elite rolls on new zombies, and Blood Moon changes to the spawn
 * chance, crowd limits and elite rolls. Each test first sets options with /smartzombies commands,
 * then spawns at its own x, z spots near x 3000 so that onlyAt finds exactly one entity at each.
 * replaced and replacedOf summon monsters and report which of them came back as zombies.
 */
package com.yourname.smartzombies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;

class ZombieSpawnTest extends HostTestBase {
    /** The one entity standing at x, 64, z. */
    static Entity onlyAt(double x, double z) {
        // Positions are compared as exact doubles at y 64, so callers must pass the same x, z they
        // spawned at; a spot reused within a test holds two entities and fails the count check.
        List<Entity> at = SERVER.level.getEntities().stream()
                .filter(e -> e.m_20185_() == x && e.m_20186_() == 64 && e.m_20189_() == z).toList();
        assertEquals(1, at.size(), "entities at " + x + " " + z);
        return at.get(0);
    }

    /** Summons a monster; true when a zombie stands in its place instead. */
    static boolean replaced(double x, double z) {
        // A null from summon is read as the monster having been replaced, so the one entity at the
        // spot must then be a zombie; otherwise it must be the very monster that was summoned.
        Entity monster = summon("monster", x, 64, z);
        Entity there = onlyAt(x, z);
        if (monster != null) assertSame(monster, there);
        else assertTrue(there instanceof Zombie);
        return monster == null;
    }

    static int replacedOf(int n, double z) {
        int count = 0;
        // Spots run along x in steps of 2 from 3000.5, so n of 10 uses x 3000.5 to 3018.5 at one
        // z.
        for (int i = 0; i < n; i++) if (replaced(3000.5 + 2 * i, z)) count++;
        return count;
    }

    static boolean elite(Zombie zombie) {
        // A non-null m_7770_ marks an elite; the health check below reads the same value as the
        // elite's type text.
        return zombie.m_7770_() != null;
    }

    @Test
    void aMonsterSpawnBecomesAZombieUnlessTheChanceIsZeroOrTheAreaIsCrowded() {
        run("/smartzombies spawnchance 0");
        assertFalse(replaced(3000.5, 0.5));
        assertFalse(onlyAt(3000.5, 0.5) instanceof Zombie);
        run("/smartzombies spawnchance 1");
        assertTrue(replaced(3000.5, 10.5));
        assertTrue(onlyAt(3000.5, 10.5).getPersistentData().m_128471_("SmartzombiesInitialized"));
        // A saved monster coming back with its chunk stays itself.
        Entity saved = EntityType.MONSTER.m_20615_(SERVER.level);
        saved.m_7678_(3000.5, 64, 20.5, 0, 0);
        // post answers true when a handler cancelled, so a join event marked as loaded from disk
        // (the true argument) must pass uncancelled; this monster is never added, so z 20.5 stays
        // empty.
        assertFalse(MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(saved, SERVER.level, true)));
        // Without crowd spawns the nearby limit is 14: 14 zombies still let a 15th in, 15 don't.
        run("/smartzombies crowdspawns false");
        for (int i = 0; i < 14; i++) zombie(3000 + i, 64, 100);
        assertTrue(replaced(3000.5, 105.5));
        // The zombie that replaced the monster at 105.5 makes 15 nearby, so this next monster
        // stays.
        assertFalse(replaced(3000.5, 110.5));
    }

    @Test
    void aNewZombieGetsAWeaponAndAnEliteTypeOnceOnly() {
        // Spawned before both chances are raised to 1; the checks after the second FinalizeSpawn
        // expect it to have rolled no weapon and no elite type.
        Zombie plain = zombie(3000, 64, 200);
        assertTrue(plain.getPersistentData().m_128471_("SmartzombiesInitialized"));
        run("/smartzombies equipmentchance 1");
        run("/smartzombies elitechance 1");
        Zombie geared = zombie(3002, 64, 200);
        assertFalse(geared.m_6844_(EquipmentSlot.MAINHAND).m_41619_());
        assertTrue(elite(geared));
        // A second spawn event for the plain zombie rolls nothing now.
        MinecraftForge.EVENT_BUS.post(new MobSpawnEvent.FinalizeSpawn(plain));
        assertTrue(plain.m_6844_(EquipmentSlot.MAINHAND).m_41619_());
        assertFalse(elite(plain));
        // The tougher elites start at full health of a raised maximum.
        Map<String, Float> health = Map.of("§6Tank Zombie", 40f, "§5§lALPHA ZOMBIE", 30f,
                "§8§lJUGGERNAUT", 60f, "§5§lTRAPPER", 24f, "§8§lRESURRECTOR", 30f);
        // elitechance is still 1, so each of these 60 has the m_7770_ text; types missing from the
        // map are skipped, and comparing "current/max" strings checks both values in one assert,
        // e.g. "40.0/40.0" for a tank.
        for (int i = 0; i < 60; i++) {
            Zombie z = zombie(3000 + i, 64, 210);
            Float max = health.get(z.m_7770_().getString());
            if (max != null) assertEquals(max + "/" + max, z.m_21223_() + "/" + z.m_21233_());
        }
    }

    @Test
    void aBloodMoonMultipliesTheSpawnChanceButNeverReplacesAnimals() {
        run("/smartzombies spawnchance 0.2");
        run("/smartzombies bloodmoon multiplier 5");
        // Without a Blood Moon, all ten replaced at 0.2 has odds of 1 in 10 million.
        assertTrue(replacedOf(10, 300.5) < 10);
        run("/smartzombies bloodmoon start");
        // With the Blood Moon the chance becomes 0.2 × 5 = 1.0, so all ten must be replaced.
        assertEquals(10, replacedOf(10, 400.5));
        assertSame(assertInstanceOf(Animal.class, summon("animal", 3000.5, 64, 500.5)), onlyAt(3000.5, 500.5));
        // A chance of 0 stays 0 whatever the multiplier.
        run("/smartzombies spawnchance 0");
        assertEquals(0, replacedOf(10, 600.5));
    }

    @Test
    void aBloodMoonDoublesTheNearbyLimitButNotTheWorldCap() {
        run("/smartzombies spawnchance 1");
        run("/smartzombies crowdspawns false");
        run("/smartzombies bloodmoon start");
        run("/smartzombies bloodmoon elitebonus 0"); // no resurrector to raise more zombies
        // 28 is twice the usual nearby limit of 14; steps of 0.5 put these zombies at x 3000 to
        // 3013.5.
        for (int i = 0; i < 28; i++) zombie(3000 + i * 0.5, 64, 700);
        assertTrue(replaced(3000.5, 705.5), "28 nearby of 28 allowed");
        assertFalse(replaced(3001.5, 705.5), "29 nearby");
        // The world cap (100 without crowd spawns) holds on every spawn; the world is counted at
        // most every 200 ticks.
        for (int i = 0; i < 72; i++) zombie(3000 + i * 0.5, 64, 800);
        ticks(200);
        assertFalse(replaced(3000.5, 900.5), "101 in the world");
        ticks(1);
        assertFalse(replaced(3001.5, 900.5), "101 at the last count");
        // Killing the replacement at 705.5 drops the total to 100, yet a spawn sees this only
        // after 199 more ticks, 200 + 1 + 199 = 400 in all since the first wait.
        run("kill " + onlyAt(3000.5, 705.5).getId());
        ticks(199);
        assertTrue(replaced(3002.5, 900.5), "100 at the new count");
    }

    @Test
    void aBloodMoonsEliteBonusOrForcedElitesMakeEveryNewZombieAnEliteUnlessElitesAreOff() {
        run("/smartzombies bloodmoon elitebonus 1");
        assertFalse(elite(zombie(3000, 64, 1000)), "the bonus needs a Blood Moon");
        run("/smartzombies bloodmoon start");
        assertTrue(elite(zombie(3001, 64, 1000)));
        run("/smartzombies bloodmoon elitebonus 0");
        ModConfig.BLOOD_MOON_FORCE_ELITE = true;
        assertTrue(elite(zombie(3002, 64, 1000)));
        run("/smartzombies elitezombies false");
        // Turning elite zombies off wins over the forced elites set just above.
        assertFalse(elite(zombie(3003, 64, 1000)));
    }
}
