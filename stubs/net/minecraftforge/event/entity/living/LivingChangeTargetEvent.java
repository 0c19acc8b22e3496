// Stand-in for Forge's LivingChangeTargetEvent (Forge can't be had here): a mob's target is about to change.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class LivingChangeTargetEvent extends Event {
    private final LivingEntity entity, originalTarget, newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity originalTarget, LivingEntity newTarget) {
        this.entity = entity;
        this.originalTarget = originalTarget;
        this.newTarget = newTarget;
    }

    public LivingEntity getEntity() { return entity; }
    public LivingEntity getOriginalTarget() { return originalTarget; }
    public LivingEntity getNewTarget() { return newTarget; }
}
