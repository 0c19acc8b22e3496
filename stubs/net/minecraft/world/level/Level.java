// Stand-in for the game's Level (the real game can't be had here): one overworld of blocks and entities, no physics.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.StandInServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class Level {
    public enum ExplosionInteraction { BLOCK }

    private static final ResourceKey<Level> OVERWORLD = new ResourceKey<>("overworld");
    private static final int MIN_Y = -64, MAX_Y = 319, GROUND_Y = 64;

    /**
     * This is fixed at false, so this level always acts as the server side, unlike the game, where
     * a client's level has it true.
     */
    public final boolean f_46443_ = false;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final WorldBorder border = new WorldBorder();
    private final Consumer<String> out;
    protected long gameTime, dayTime;

    public Level(Consumer<String> out) { this.out = out; }

    public boolean m_5776_() { return f_46443_; }
    public ResourceKey<Level> m_46472_() { return OVERWORLD; }
    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }
    public void setDayTime(long dayTime) { this.dayTime = dayTime; }
    public int m_141937_() { return MIN_Y; }
    public WorldBorder m_6857_() { return border; }

    /** Every position inside the build height counts as loaded. */
    public boolean m_46805_(BlockPos pos) { return pos.m_123342_() >= MIN_Y && pos.m_123342_() <= MAX_Y; }

    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        return (m_46805_(pos) && pos.m_123342_() < GROUND_Y ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_();
    }

    public boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }

    /**
     * The flags argument is ignored: no neighbour updates or client syncing happen, unlike the
     * game, where flags 3 does both.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (!m_46805_(pos)) return false;
        blocks.put(pos, state);
        Block block = state.m_60734_();
        if (block == Blocks.f_50087_ || block == Blocks.f_50325_) blockEntities.put(pos, new ChestBlockEntity());
        else blockEntities.remove(pos);
        return true;
    }

    /**
     * The drop argument is ignored and no items fall, unlike the game, which drops the block's
     * loot when drop is true.
     */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        if (m_46859_(pos)) return false;
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    /** The game's block events (break particles and the like) show nothing here. */
    public void m_46796_(int type, BlockPos pos, int data) { }

    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.isRemoved() && type.isInstance(e) && e.m_20191_().intersects(box) && filter.test(type.cast(e))) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    public List<Entity> getEntities() { return entities; }

    /** A block hit when a solid block lies on the segment, else a miss. */
    public HitResult m_45547_(ClipContext ctx) {
        // The segment is sampled every 0.1 blocks by whether the block is solid, and the block and
        // fluid modes and the entity are ignored; the game walks the cells exactly against
        // collision shapes and gives the hit position and face, which this result lacks.
        double length = ctx.from.m_82554_(ctx.to);
        for (double d = 0; d <= length; d += 0.1) {
            double t = length == 0 ? 0 : d / length;
            BlockPos pos = new BlockPos((int) Math.floor(ctx.from.f_82479_ + (ctx.to.f_82479_ - ctx.from.f_82479_) * t),
                    (int) Math.floor(ctx.from.f_82480_ + (ctx.to.f_82480_ - ctx.from.f_82480_) * t),
                    (int) Math.floor(ctx.from.f_82481_ + (ctx.to.f_82481_ - ctx.from.f_82481_) * t));
            if (m_8055_(pos).m_280296_()) return new HitResult(HitResult.Type.BLOCK);
        }
        return new HitResult(HitResult.Type.MISS);
    }

    /** Turns every block within the radius to air, never f_50752_. */
    public void m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        // The source and interaction are ignored, and a plain sphere is cleared with no blast
        // resistance, entity damage or drops, unlike the game's ray-based explosion.
        int r = (int) Math.ceil(radius);
        Vec3 centre = new Vec3(x, y, z);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = new BlockPos((int) Math.floor(x) + dx, (int) Math.floor(y) + dy, (int) Math.floor(z) + dz);
                    Vec3 middle = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
                    if (middle.m_82554_(centre) <= radius && m_8055_(pos).m_60734_() != Blocks.f_50752_) m_46961_(pos, false);
                }
            }
        }
        out.accept(String.format("explosion at %.1f %.1f %.1f radius %.1f", x, y, z, radius));
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /**
     * Volume and pitch are ignored and nothing plays; the call only writes a line to the output.
     */
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        out.accept(String.format("sound %s at %.1f %.1f %.1f", StandInServer.nameOf(SoundEvents.class, sound), x, y, z));
    }
}
