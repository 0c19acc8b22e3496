package com.yourname.smartzombies;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.yourname.smartzombies.network.BloodMoonPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The class the game constructs. It registers every handler on the Forge bus, the Blood Moon packet
 * on the mod's channel, and itself for the parts no handler covers: the command, the zombie AI,
 * the placed-block cleanup and the memory of a lost player.
 */
@Mod(SmartZombiesMod.MODID)
public class SmartZombiesMod {
    public static final String MODID = "smartzombies";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MODID, "main"), () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    /** The one Blood Moon handler: it gets the level ticks, and the bloodmoon commands use it. */
    public static BloodMoonHandler bloodMoonHandler;

    public SmartZombiesMod() {
        CHANNEL.registerMessage(0, BloodMoonPacket.class, BloodMoonPacket::encode, BloodMoonPacket::decode, BloodMoonPacket::handle);

        bloodMoonHandler = new BloodMoonHandler();
        MinecraftForge.EVENT_BUS.register(new ZombieSpawnHandler());
        MinecraftForge.EVENT_BUS.register(new ZombieSpecialHandler());
        MinecraftForge.EVENT_BUS.register(new ZombieResurrectorHandler());
        MinecraftForge.EVENT_BUS.register(new ZombieTrapHandler());
        MinecraftForge.EVENT_BUS.register(bloodMoonHandler);
        MinecraftForge.EVENT_BUS.register(this);
        LOGGER.info("Smart Zombies loaded");
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        ModCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (event.getEntity() instanceof Zombie zombie) {
            ZombieAIHandler.enhanceZombieAI(zombie);
        }
    }

    @SubscribeEvent
    public void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Level level = event.level;
        if (level.m_5776_()) return;
        ZombieAIHandler.cleanupOldBlocksGradual(level, ModConfig.CLEANUP_BLOCKS_PER_TICK);
    }

    /**
     * A zombie that loses its player remembers where the player stood, so its memory goal can walk
     * there and look around.
     */
    @SubscribeEvent
    public void onChangeTarget(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie)) return;
        if (!(event.getOriginalTarget() instanceof Player player) || event.getNewTarget() != null) return;
        for (WrappedGoal goal : zombie.f_21345_.m_25386_()) {
            if (goal.m_26015_() instanceof ZombieAIHandler.ZombieMemoryGoal memory) {
                memory.rememberPosition(player.m_20183_());
            }
        }
    }
}
