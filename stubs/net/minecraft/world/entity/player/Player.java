// Stand-in for the game's Player (the real game can't be had here): a player and its game mode.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public enum GameMode { SURVIVAL, CREATIVE, SPECTATOR }

    private GameMode gameMode = GameMode.SURVIVAL;

    public Player(Level level) { super(EntityType.PLAYER, level); }

    public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }
    public boolean m_7500_() { return gameMode == GameMode.CREATIVE; }
    public boolean m_5833_() { return gameMode == GameMode.SPECTATOR; }
}
