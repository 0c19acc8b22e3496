// Stand-in for Forge's PacketDistributor (Forge can't be had here): sends a packet to one player.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    /** The stand-in's one client runs in this process, so every target reaches it. */
    public PacketTarget with(Supplier<T> target) { return new PacketTarget(); }

    public static class PacketTarget {
    }
}
