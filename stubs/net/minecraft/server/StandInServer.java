// Stand-in for the game's server (the real game can't be had here): loads the mod, keeps one overworld and an operator, ticks, and runs typed commands.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.fml.common.Mod;

public class StandInServer {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

    public final ServerLevel level;
    public final ServerPlayer player;
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Consumer<String> echo;
    private final List<String> printed = new ArrayList<>();

    /** Loads every mod on the class path once, then makes the world; echo gets every printed line. */
    public StandInServer(Consumer<String> echo) throws Exception {
        this.echo = echo;
        loadMods();
        level = new ServerLevel(this::print);
        player = new ServerPlayer(level);
        player.setPermissionLevel(4);
        player.m_7678_(0, 64, 0, 0, 0);
        level.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    private void print(String line) {
        printed.add(line);
        echo.accept(line);
    }

    /** Runs one typed line and answers the lines it printed. */
    public List<String> run(String line) {
        int from = printed.size();
        try {
            String[] w = line.trim().split("\\s+");
            switch (w[0]) {
                case "summon" -> summon(w[1], pos(w, 2));
                case "item" -> spawn(new ItemEntity(level, new ItemStack(named(Items.class, w[1]))), pos(w, 2));
                case "setblock" -> level.m_7731_(block(w, 1), this.<Block>named(Blocks.class, w[4]).m_49966_(), 3);
                case "block" -> print(nameOf(Blocks.class, level.m_8055_(block(w, 1)).m_60734_()));
                case "chest" -> chest(block(w, 1)).m_6836_(Integer.parseInt(w[4]), new ItemStack(named(Items.class, w[5])));
                case "tp" -> player.m_7678_(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]), player.m_146908_(), 0);
                case "gamemode" -> player.setGameMode(Player.GameMode.valueOf(w[1].toUpperCase()));
                // Takes a permission level number and gives it to the one player, not a player
                // name as the game's /op does.
                case "op" -> player.setPermissionLevel(Integer.parseInt(w[1]));
                // Only the third word is read, so "time add 100" sets the time to 100 just as
                // "time set 100" does, unlike the game's /time add.
                case "time" -> level.setDayTime(Long.parseLong(w[2]));
                case "tick" -> { for (int i = Integer.parseInt(w[1]); i > 0; i--) level.tick(); }
                case "kill" -> kill(Integer.parseInt(w[1]));
                case "list" -> level.getEntities().forEach(e -> print(describe(e)));
                case "fog" -> fog(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]));
                default -> dispatcher.execute(line.trim(), new CommandSourceStack(level, player.getPermissionLevel(), this::print));
            }
        } catch (CommandSyntaxException e) {
            print(e.getMessage());
        } catch (RuntimeException e) {
            print("Error: " + e);
        }
        return new ArrayList<>(printed.subList(from, printed.size()));
    }

    private static double[] pos(String[] w, int at) {
        return new double[] { Double.parseDouble(w[at]), Double.parseDouble(w[at + 1]), Double.parseDouble(w[at + 2]) };
    }

    private static BlockPos block(String[] w, int at) {
        return new BlockPos(Integer.parseInt(w[at]), Integer.parseInt(w[at + 1]), Integer.parseInt(w[at + 2]));
    }

    private void summon(String kind, double[] at) {
        EntityType<?> type = switch (kind) {
            case "zombie" -> EntityType.f_20501_;
            case "monster" -> EntityType.MONSTER;
            case "animal" -> EntityType.ANIMAL;
            default -> throw new IllegalArgumentException("unknown kind " + kind);
        };
        spawn(type.m_20615_(level), at);
    }

    /** Places the entity, posts FinalizeSpawn for a mob (as the game's summon does), then adds it. */
    private void spawn(Entity entity, double[] at) {
        entity.m_7678_(at[0], at[1], at[2], 0, 0);
        if (entity instanceof Mob mob) MinecraftForge.EVENT_BUS.post(new MobSpawnEvent.FinalizeSpawn(mob));
        print(level.m_7967_(entity) ? "Summoned " + entity.getId() : "Spawn cancelled");
    }

    private ChestBlockEntity chest(BlockPos pos) {
        if (level.m_7702_(pos) instanceof ChestBlockEntity chest) return chest;
        throw new IllegalArgumentException("no chest at " + pos);
    }

    private void kill(int id) {
        Entity e = entity(id);
        if (e == null) {
            print("No entity " + id);
            return;
        }
        // The post's result is ignored, so a handler cancelling the death does not stop the rest
        // of this kill, unlike the game, where a cancelled LivingDeathEvent keeps the entity from
        // dying.
        if (e instanceof LivingEntity living) MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(living));
        e.m_146870_();
        print("Killed " + id);
    }

    private void fog(float r, float g, float b) {
        ViewportEvent.ComputeFogColor event = new ViewportEvent.ComputeFogColor(r, g, b);
        MinecraftForge.EVENT_BUS.post(event);
        print(String.format("fog %.2f %.2f %.2f", event.getRed(), event.getGreen(), event.getBlue()));
    }

    /** One line an entity: id, type, block position, name, health, effects, equipment, target and tags. */
    private String describe(Entity e) {
        StringBuilder s = new StringBuilder(e.getId() + " " + e.getClass().getSimpleName() + " " + e.m_20183_());
        if (e.m_7770_() != null) s.append(" name=\"").append(e.m_7770_()).append('"');
        if (e instanceof ItemEntity item) s.append(" item=").append(nameOf(Items.class, item.m_32055_().m_41720_()));
        if (e instanceof LivingEntity l) {
            s.append(" health=").append(l.m_21223_()).append('/').append(l.m_21233_());
            s.append(" effects=").append(l.getActiveEffects().values().stream()
                    .map(i -> nameOf(MobEffects.class, i.getEffect()) + ":" + i.getAmplifier()).collect(Collectors.toList()));
            s.append(" equipment=").append(l.getEquipment().entrySet().stream()
                    .map(en -> en.getKey() + ":" + nameOf(Items.class, en.getValue().m_41720_())).collect(Collectors.toList()));
        }
        if (e instanceof Mob m && m.m_5448_() != null) s.append(" target=").append(m.m_5448_().getId());
        return s.append(" tags=").append(e.getPersistentData()).toString();
    }

    /** The field name under which a holder class (Blocks, Items, ...) keeps the value. */
    public static String nameOf(Class<?> holder, Object value) {
        for (Field f : holder.getFields()) {
            try {
                if (f.get(null) == value) return f.getName();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return String.valueOf(value);
    }

    @SuppressWarnings("unchecked")
    private <T> T named(Class<?> holder, String name) {
        try {
            return (T) holder.getField(name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("unknown name " + name);
        }
    }

    /**
     * Finds each META-INF/mods.toml on the class path and, among the classes beside it, constructs
     * the @Mod class with that id and registers its @Mod.EventBusSubscriber classes on the bus.
     */
    private static void loadMods() throws Exception {
        ClassLoader loader = StandInServer.class.getClassLoader();
        Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
        while (tomls.hasMoreElements()) {
            URL toml = tomls.nextElement();
            String text;
            try (InputStream in = toml.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Matcher id = MOD_ID.matcher(text);
            if (!id.find()) continue;
            Path root = Paths.get(toml.toURI()).getParent().getParent();
            for (Class<?> c : classesUnder(root, loader)) {
                Mod mod = c.getAnnotation(Mod.class);
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                // Only the first modId found in each mods.toml is used, while Forge loads every
                // mod that a mods.toml lists.
                if (mod != null && mod.value().equals(id.group(1))) c.getConstructor().newInstance();
                // Subscriber classes go on the Forge bus whatever their bus and side settings say;
                // Forge puts MOD-bus subscribers on the mod's own bus and skips those meant for
                // the other side.
                if (sub != null && sub.modid().equals(id.group(1))) MinecraftForge.EVENT_BUS.register(c);
            }
        }
    }

    private static List<Class<?>> classesUnder(Path root, ClassLoader loader) throws IOException, ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(p).toString().replace('/', '.').replace('\\', '.');
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
            }
        }
        return classes;
    }

    /** The entity with this id, or null; for kill and for tests. */
    public Entity entity(int id) {
        return level.getEntities().stream().filter(e -> e.getId() == id).findFirst().orElse(null);
    }

}
