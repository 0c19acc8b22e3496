// Stand-in for the game's WorldBorder (the real game can't be had here): its box covers the whole world.
package net.minecraft.world.level.border;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WorldBorder {
    private static final double SIZE = 3.0E7;

    public VoxelShape m_61946_() { return new VoxelShape(new AABB(-SIZE, -64, -SIZE, SIZE, 320, SIZE)); }
}
