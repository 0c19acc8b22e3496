// Stand-in for the game's LookControl (the real game can't be had here): turns the mob's yaw toward a point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) { this.mob = mob; }

    public void m_24946_(double x, double y, double z) {
        double dx = x - mob.m_20185_(), dz = z - mob.m_20189_();
        mob.setYRot((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D));
    }
}
