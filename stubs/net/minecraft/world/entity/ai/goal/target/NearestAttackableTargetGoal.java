// Stand-in for the game's NearestAttackableTargetGoal (the real game can't be had here): here a plain goal that never starts.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Class<T> targetType;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) { this.targetType = targetType; }

    public Class<T> getTargetType() { return targetType; }

    @Override public boolean m_8036_() { return false; }
}
