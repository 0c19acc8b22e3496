// Stand-in for the game's PathNavigation (the real game can't be had here): records where to go, moves nothing.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 destination;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean m_26519_(double x, double y, double z, double speed) {
        destination = new Vec3(x, y, z);
        return true;
    }

    public boolean m_5624_(Entity entity, double speed) {
        return m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
    }

    /** Done when there is nowhere to go or the mob stands within a block of it. */
    public boolean m_26571_() {
        return destination == null || mob.m_20275_(destination.f_82479_, destination.f_82480_, destination.f_82481_) <= 1.0D;
    }

    public void m_26573_() { destination = null; }

    public Vec3 getDestination() { return destination; }
}
