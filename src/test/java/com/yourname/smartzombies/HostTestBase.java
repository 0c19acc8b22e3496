package com.yourname.smartzombies;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import net.minecraft.core.BlockPos;
import net.minecraft.server.StandInServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;

/**
 * Drives the mod as the stand-in server loads it. The server starts once for the whole run (the
 * mod and Forge's bus are static); after each test the world is emptied of all but the player,
 * the settings are reset and any Blood Moon and traps are cleared. Each test class works in its
 * own area of the world, so blocks one test changes don't reach another.
 */
abstract class HostTestBase {
    static final StandInServer SERVER = start();

    private static StandInServer start() {
        try {
            return new StandInServer(System.out::println);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** New zombies come plain unless a test asks for gear or elites. */
    @BeforeEach
    void plainZombies() {
        run("/smartzombies equipmentchance 0");
        run("/smartzombies elitechance 0");
    }

    @AfterEach
    void cleanWorld() {
        if (BloodMoonHandler.isBloodMoonActiveNow()) run("/smartzombies bloodmoon end");
        run("/smartzombies trapper cleartraps");
        SERVER.level.getEntities().removeIf(e -> e != SERVER.player);
        run("time set 0");
        run("gamemode survival");
        run("op 4");
        SERVER.player.m_7678_(0, 64, 0, 0, 0);
        SERVER.player.m_20334_(0, 0, 0);
        run("/smartzombies reset");
    }

    static List<String> run(String line) {
        return SERVER.run(line);
    }

    /** Everything the lines printed, one string. */
    static String output(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) run(line).forEach(l -> out.append(l).append('\n'));
        return out.toString();
    }

    static void ticks(int n) {
        run("tick " + n);
    }

    /** Summons through the host's summon command and answers what stands in the world. */
    static Entity summon(String kind, double x, double y, double z) {
        String said = run("summon " + kind + " " + x + " " + y + " " + z).get(0);
        return said.startsWith("Summoned ") ? SERVER.entity(Integer.parseInt(said.substring(9))) : null;
    }

    static Zombie zombie(double x, double y, double z) {
        return (Zombie) summon("zombie", x, y, z);
    }

    static Player player(double x, double y, double z) {
        run("tp " + x + " " + y + " " + z);
        return SERVER.player;
    }

    static Block block(int x, int y, int z) {
        return SERVER.level.m_8055_(new BlockPos(x, y, z)).m_60734_();
    }

    static void setblock(int x, int y, int z, String block) {
        run("setblock " + x + " " + y + " " + z + " " + block);
    }
}
