// Stand-in for the game's ServerPlayer (the real game can't be had here): a connected player and its permission level.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private int permissionLevel;

    public ServerPlayer(ServerLevel level) { super(level); }

    public int getPermissionLevel() { return permissionLevel; }
    public void setPermissionLevel(int permissionLevel) { this.permissionLevel = permissionLevel; }
}
