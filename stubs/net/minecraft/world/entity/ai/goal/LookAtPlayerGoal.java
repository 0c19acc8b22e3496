// Stand-in for the game's LookAtPlayerGoal (the real game can't be had here): it looks at players in the game; here a plain goal that never starts.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAt, float range) { }

    @Override public boolean m_8036_() { return false; }
}
