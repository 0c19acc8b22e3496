/*
 * Checks on a running server that the mod's config command answers and that a newly spawned zombie
 * carries the mod's goal set.
 */
package com.yourname.smartzombies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.monster.Zombie;

class ModLoadTest extends HostTestBase {
    @Test
    void theServerLoadsTheModItsCommandAndItsHandlers() {
        assertTrue(output("/smartzombies config").contains("Smart Zombies Mod Config"));
        // The join handler gave the new zombie the mod's goals in place of the game's.
        Zombie zombie = zombie(0, 64, 3);
        assertTrue(zombie.f_21345_.m_25386_().stream().map(WrappedGoal::m_26015_)
                .anyMatch(g -> g instanceof ZombieAIHandler.ZombieBreakBlockGoal));
        // The join handler must leave exactly fourteen goals, so adding or dropping one fails this
        // count.
        assertEquals(14, zombie.f_21345_.m_25386_().size());
    }
}
