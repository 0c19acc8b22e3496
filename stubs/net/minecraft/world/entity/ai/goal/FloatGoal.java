// Stand-in for the game's FloatGoal (the real game can't be had here): it floats in water in the game; here a plain goal that never starts.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    public FloatGoal(Mob mob) { }

    @Override public boolean m_8036_() { return false; }
}
