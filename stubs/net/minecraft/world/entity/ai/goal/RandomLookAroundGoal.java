// Stand-in for the game's RandomLookAroundGoal (the real game can't be had here): it looks around in the game; here a plain goal that never starts.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
    public RandomLookAroundGoal(Mob mob) { }

    @Override public boolean m_8036_() { return false; }
}
