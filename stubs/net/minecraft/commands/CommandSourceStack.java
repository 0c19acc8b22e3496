// Stand-in for the game's CommandSourceStack (the real game can't be had here): who runs a command, and where its feedback goes.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public class CommandSourceStack {
    private final ServerLevel level;
    private final int permissionLevel;
    private final Consumer<String> out;

    public CommandSourceStack(ServerLevel level, int permissionLevel, Consumer<String> out) {
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.out = out;
    }

    public boolean m_6761_(int level) { return permissionLevel >= level; }
    public ServerLevel m_81372_() { return level; }
    public void m_288197_(Supplier<Component> message, boolean broadcast) { out.accept(message.get().getString()); }
    public void m_81352_(Component message) { out.accept(message.getString()); }
}
