// Stand-in for the game's PlayerList: the players online on a server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            // Names match case-sensitively here; the game's lookup ignores case.
            if (player.m_7755_().getString().equals(name)) {
                return player;
            }
        }
        return null;
    }
}
