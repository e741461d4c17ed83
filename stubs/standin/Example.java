// The example host (stand-in for the game's launcher): loads the mod as a single-player game and takes typed commands.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

public class Example {
    private static final String END = "\u0000end";

    /** Loads the mod as a single-player client, whose Minecraft is made first. */
    public static Minecraft loadGame() throws Exception {
        Minecraft minecraft = new Minecraft();
        ModLoader.load(Dist.CLIENT);
        return minecraft;
    }

    /**
     * A stone floor at y 63, a wall ahead of the spawn, a wall to its left and a roofed corner to
     * its right; the clock is at night. The server has started (reload, commands).
     */
    public static MinecraftServer startServer() {
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        for (int x = -24; x <= 24; x++) {
            for (int z = -24; z <= 24; z++) {
                level.m_46597_(new BlockPos(x, 63, z), Blocks.STONE.m_49966_());
            }
        }
        for (int y = 64; y <= 67; y++) {
            for (int i = -6; i <= 6; i++) {
                level.m_46597_(new BlockPos(i, y, 10), Blocks.STONE.m_49966_());
                level.m_46597_(new BlockPos(10, y, i), Blocks.STONE.m_49966_());
            }
            for (int i = -12; i <= -8; i++) {
                level.m_46597_(new BlockPos(i, y, -4), Blocks.STONE.m_49966_());
                level.m_46597_(new BlockPos(-12, y, i + 8), Blocks.STONE.m_49966_());
            }
        }
        for (int x = -12; x <= -8; x++) {
            for (int z = -4; z <= 0; z++) {
                level.m_46597_(new BlockPos(x, 68, z), Blocks.STONE.m_49966_());
            }
        }
        level.setDayTime(13000);
        server.start();
        return server;
    }

    /** Logs a player in on the floor at the centre, looking toward +z. */
    public static ServerPlayer join(MinecraftServer server, String name, int permissionLevel) {
        ServerPlayer player = new ServerPlayer(server.overworld(), name, permissionLevel);
        player.m_6034_(0.5, 64, 0.5);
        server.login(player);
        return player;
    }

    public static void main(String[] args) throws Exception {
        Minecraft minecraft = loadGame();
        MinecraftServer server = startServer();
        ServerPlayer player = join(server, "Dev", 2);
        minecraft.f_91074_ = player;
        System.out.println("Game started as Dev. Type /jumpscare ... as the player, jumpscare ... on the console, stop to end.");

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line.trim());
                }
            } catch (Exception e) {
                System.out.println("Error: " + e);
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();

        while (true) {
            long start = System.currentTimeMillis();
            String line = lines.poll();
            if (END.equals(line) || "stop".equals(line)) {
                break;
            }
            try {
                if (line != null && line.startsWith("/")) {
                    server.performCommand(server.createCommandSourceStack(player), line.substring(1));
                } else if (line != null && !line.isEmpty()) {
                    server.performCommand(server.createCommandSourceStack(), line);
                }
                server.tick();
                minecraft.frame(Set.of(), List.of());
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - start)));
        }
        server.logout(player);
        System.out.println("Stopped.");
    }
}
