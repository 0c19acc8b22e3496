// Stand-in for Forge's MobSpawnEvent (Forge can't be had here): a mob is being spawned.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraftforge.eventbus.api.Event;

public class MobSpawnEvent extends Event {
    private final Mob mob;

    public MobSpawnEvent(Mob mob) { this.mob = mob; }

    public Mob getEntity() { return mob; }

    /** Posted for a summoned mob before it is added. */
    public static class FinalizeSpawn extends MobSpawnEvent {
        public FinalizeSpawn(Mob mob) { super(mob); }
    }
}
