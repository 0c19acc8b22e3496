/*
 * Carries one boolean from server to client. encode writes it and decode reads it back in the same
 * order into a new packet. On receipt, handle queues the setActive call through enqueueWork
 * instead of calling it directly. sendToPlayer targets one player through the mod's channel, and
 * sendToPlayers repeats that for each ServerPlayer the level yields.
 */
package com.yourname.smartzombies.network;

import com.yourname.smartzombies.SmartZombiesMod;
import com.yourname.smartzombies.client.BloodMoonSkyHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Server to client: whether a Blood Moon is active. */
public class BloodMoonPacket {

    private final boolean active;

    public BloodMoonPacket(boolean active) { this.active = active; }

    public static void encode(BloodMoonPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.active);
    }

    public static BloodMoonPacket decode(FriendlyByteBuf buf) {
        return new BloodMoonPacket(buf.readBoolean());
    }

    public static void handle(BloodMoonPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> BloodMoonSkyHandler.setActive(msg.active));
        // The packet is marked handled right away, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }

    public static void sendToPlayer(ServerPlayer player, boolean active) {
        SmartZombiesMod.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new BloodMoonPacket(active));
    }

    public static void sendToPlayers(ServerLevel world, boolean active) {
        // One packet is sent per player, so an empty level sends nothing.
        for (ServerPlayer p : world.m_6907_()) {
            sendToPlayer(p, active);
        }
    }
}
