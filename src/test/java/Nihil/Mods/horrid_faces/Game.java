/*
 * Captures the mod's log messages before the client loads, so initialisation messages can be
 * counted. Each instance points the shared client at its own player. The helpers run commands as
 * that player or the console, advance ticks, list faces and aim the view.
 */
package Nihil.Mods.horrid_faces;

import Nihil.Mods.horrid_faces.Entities.FaceEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import standin.Example;

/**
 * The mod loaded once per test run as the example loads it, and a fresh server with one player
 * for each test: the example's world, or an empty one.
 */
public class Game {
    /**
     * A thread-safe list, since log records may come from any thread that logs.
     */
    public static final List<String> LOG = new CopyOnWriteArrayList<>();
    private static final Logger MOD_LOGGER = Logger.getLogger("HorridFaces");
    public static final Minecraft CLIENT;

    static {
        MOD_LOGGER.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                LOG.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        try {
            CLIENT = Example.loadGame();
        } catch (Exception e) {
            // A load failure makes the class unusable, so every test that builds a Game errors.
            throw new ExceptionInInitializerError(e);
        }
    }

    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;

    public Game(boolean exampleWorld) {
        if (exampleWorld) {
            server = Example.startServer();
        } else {
            server = new MinecraftServer();
            // An empty world starts at day time 13000, which the spawner tests treat as night.
            server.overworld().setDayTime(13000);
            server.start();
        }
        level = server.overworld();
        // Permission level 2; a level-0 player cannot use the jumpscare command.
        player = Example.join(server, "Dev", 2);
        // The client is static, so the most recently built Game decides whose view it renders and
        // controls.
        CLIENT.f_91074_ = player;
    }

    public String run(String command) {
        server.performCommand(server.createCommandSourceStack(player), command);
        // Gives the player's latest message, which may be left over from an earlier command if
        // this one sent none.
        return player.messages.isEmpty() ? "" : player.messages.get(player.messages.size() - 1);
    }

    public String console(String command) {
        server.performCommand(server.createCommandSourceStack(), command);
        return server.consoleLog.get(server.consoleLog.size() - 1);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    public List<FaceEntity> faces() {
        return level.getEntities().stream().filter(e -> e instanceof FaceEntity).map(e -> (FaceEntity) e).toList();
    }

    /** Turns the player's view to a point. */
    public void look(double x, double y, double z) {
        double dx = x - player.m_20185_();
        double dy = y - player.m_20188_();
        double dz = z - player.m_20189_();
        // The first angle is atan2(-dx, dz): a point along +z gives 0 and one along +x gives -90.
        // The second is minus the elevation, so a point above gives a negative angle.
        player.m_146922_((float) Math.toDegrees(Math.atan2(-dx, dz)));
        player.m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
    }
}
