// Stand-in for the game's Entity (the real game can't be had here): position, yaw, box, data; no physics.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId = 1;

    private final int id = nextId++;
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    private final RandomSource random = new RandomSource();
    private double x, y, z;
    private float yRot;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private Component customName;
    private boolean removed;
    /** Whether the mob bumps into the block in front of it; worked out each tick by Mob. */
    public boolean f_19862_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() { return id; }
    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public UUID m_20148_() { return uuid; }
    public CompoundTag getPersistentData() { return persistentData; }
    public RandomSource m_217043_() { return random; }

    /**
     * Pitch is dropped here, while the game's version also stores it.
     */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
    }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public float m_146908_() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    /**
     * Fixed sizes in this stub; the game takes width and height from the entity type.
     */
    protected float width() { return 0.6F; }
    public float m_20206_() { return 1.95F; }
    public double m_20188_() { return y + m_20206_() * 0.85; }
    public AABB m_20191_() {
        double h = width() / 2;
        return new AABB(x - h, y, z - h, x + h, y + m_20206_(), z + h);
    }

    /** The look vector follows the yaw: 0 faces +z, -90 faces +x. */
    public Vec3 m_20154_() {
        double r = Math.toRadians(yRot);
        return new Vec3(-Math.sin(r), 0, Math.cos(r));
    }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20334_(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }

    /** On ground when the block below the feet is solid. */
    public boolean m_20096_() { return level.m_8055_(m_20183_().m_7495_()).m_280296_(); }

    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20275_(other.x, other.y, other.z)); }
    public double m_20275_(double ox, double oy, double oz) {
        double dx = x - ox, dy = y - oy, dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean m_20142_() { return false; }

    public void m_6593_(Component name) { customName = name; }
    public Component m_7770_() { return customName; }
    public void m_20340_(boolean visible) { }

    /**
     * Always on HOSTILE here; the game uses the entity's own sound source.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        level.m_6263_(null, x, y, z, sound, SoundSource.HOSTILE, volume, pitch);
    }

    public boolean m_6084_() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void m_146870_() { removed = true; }

    /**
     * Empty in this stub; the game's entity tick runs its base per-tick update.
     */
    public void tick() { }
}
