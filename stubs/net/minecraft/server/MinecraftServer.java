// Stand-in for the game's MinecraftServer: one level, its players, commands, a task queue and the tick loop.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class MinecraftServer {
    private final ServerLevel level = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    public final List<String> consoleLog = new ArrayList<>();

    public ServerLevel overworld() {
        return level;
    }

    public Iterable<ServerLevel> m_129785_() {
        return List.of(level);
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    /** Queues a task for the server thread; safe to call from any thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void start() {
        MinecraftForge.EVENT_BUS.post(new AddReloadListenerEvent());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    /**
     * No PlayerLoggedInEvent is posted here, whereas Forge posts one when a player joins.
     */
    public void login(ServerPlayer player) {
        playerList.m_11314_().add(player);
        level.addPlayer(player);
    }

    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerList.m_11314_().remove(player);
        level.removeEntity(player);
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        for (Entity entity : level.getEntities()) {
            if (entity.m_6084_()) {
                entity.m_8119_();
            }
        }
        for (ServerPlayer player : new ArrayList<>(playerList.m_11314_())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.m_8119_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        level.tickTime();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4);
    }

    public CommandSourceStack createCommandSourceStack(ServerPlayer player) {
        return new CommandSourceStack(this, player, player.permissionLevel);
    }

    /** Runs a command line for a source; a failed command shows its message to that source. */
    public void performCommand(CommandSourceStack source, String command) {
        try {
            // Forge posts a CommandEvent before running a command and turns any exception into a
            // failure message; here no event is posted and only syntax errors are caught.
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
        }
    }

    public void console(String line) {
        consoleLog.add(line);
        System.out.println("[Server] " + line);
    }
}
