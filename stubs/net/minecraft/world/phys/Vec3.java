// Stand-in for the game's Vec3 (the real game can't be had here): just what this mod calls.
package net.minecraft.world.phys;

public class Vec3 {
    public final double f_82479_, f_82480_, f_82481_;

    public Vec3(double x, double y, double z) { f_82479_ = x; f_82480_ = y; f_82481_ = z; }

    /** Distance to the other point. */
    public double m_82554_(Vec3 o) {
        double dx = f_82479_ - o.f_82479_, dy = f_82480_ - o.f_82480_, dz = f_82481_ - o.f_82481_;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
