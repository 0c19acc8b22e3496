// Stand-in for the game's EntityType (the real game can't be had here): the mod's types and the host's own.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Zombie> f_20501_ = new EntityType<>(MobCategory.MONSTER, Zombie::new);
    // Three monster types the spawn handler never replaces.
    public static final EntityType<Monster> f_20455_ = new EntityType<>(MobCategory.MONSTER, Monster::new);
    public static final EntityType<Monster> f_20562_ = new EntityType<>(MobCategory.MONSTER, Monster::new);
    public static final EntityType<Monster> f_20563_ = new EntityType<>(MobCategory.MONSTER, Monster::new);
    // The host's own types: what the stand-in server can summon, and its players.
    public static final EntityType<Monster> MONSTER = new EntityType<>(MobCategory.MONSTER, Monster::new);
    public static final EntityType<Animal> ANIMAL = new EntityType<>(MobCategory.CREATURE, Animal::new);
    public static final EntityType<Entity> ITEM = new EntityType<>(MobCategory.MISC, null);
    public static final EntityType<Entity> PLAYER = new EntityType<>(MobCategory.MISC, null);

    private final MobCategory category;
    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(MobCategory category, BiFunction<EntityType<T>, Level, T> factory) {
        this.category = category;
        this.factory = factory;
    }

    public T m_20615_(Level level) { return factory.apply(this, level); }
    public MobCategory m_20674_() { return category; }
}
