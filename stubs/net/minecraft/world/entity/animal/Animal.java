// Stand-in for the game's Animal (the real game can't be had here): a passive mob.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Animal extends PathfinderMob {
    public Animal(EntityType<?> type, Level level) { super(type, level); }
}
