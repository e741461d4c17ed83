// Stand-in for the game's CommandSourceStack: who runs a command (the console or a player) and where answers go.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /**
     * The game also tells other operators when broadcast is true; this stub ignores broadcast and
     * answers only this source.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        send(message.get());
    }

    public void m_81352_(Component message) {
        send(Component.m_237113_(message.getString()).m_130940_(ChatFormatting.RED));
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    private void send(Component message) {
        if (player != null) {
            player.m_213846_(message);
        } else {
            server.console(message.getString());
        }
    }
}
