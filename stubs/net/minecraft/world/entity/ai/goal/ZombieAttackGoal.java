// Stand-in for the game's ZombieAttackGoal (the real game can't be had here): it attacks in the game; here a plain goal that never starts.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.monster.Zombie;

public class ZombieAttackGoal extends Goal {
    public ZombieAttackGoal(Zombie zombie, double speed, boolean followWithoutSight) { }

    @Override public boolean m_8036_() { return false; }
}
