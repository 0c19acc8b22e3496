// Stand-in for the game's RandomStrollGoal (the real game can't be had here): it strolls in the game; here a plain goal that never starts.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class RandomStrollGoal extends Goal {
    public RandomStrollGoal(PathfinderMob mob, double speed) { }

    @Override public boolean m_8036_() { return false; }
}
