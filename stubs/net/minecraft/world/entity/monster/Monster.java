// Stand-in for the game's Monster (the real game can't be had here): a hostile mob with no goals of its own.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Monster extends PathfinderMob {
    public Monster(EntityType<?> type, Level level) { super(type, level); }
}
