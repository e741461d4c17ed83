/*
 * Provides a test harness for jumpscare placement: a 'jumpscare' command tree switches debug and
 * automatic test modes, sets the test interval, forces a test, prints statistics, clears markers
 * and previews positions relative to the player's view. Every test goes through testJumpscare. It
 * asks JumpscarePositionFinder for a position and records the outcome in lastTestResult, and only
 * in debug mode does it spawn a timed FaceEntity marker through addJumpscareMarker. Markers live
 * in a per-player map: the player tick handler counts them down, and the clear command and logout
 * empty it, discarding their entities. All state is static and shared by every player, and the
 * server tick handler drives automatic tests while test mode is on.
 */
package Nihil.Mods.horrid_faces.Events;

import Nihil.Mods.horrid_faces.Entities.FaceEntity;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "horrid_faces")
public class JumpscareTester {
    private static final Logger LOGGER = Logger.getLogger("HorridFaces");

    /**
     * Gates all marker spawning and chat feedback to players; when false, tests still run and
     * update lastTestResult but say nothing to the player.
     */
    private static boolean debugMode = false;
    /**
     * When true, onServerTick runs testJumpscare for each player the server lists, once every
     * testInterval ticks.
     */
    private static boolean testMode = false;
    /**
     * Measured in server ticks; the interval command only accepts 20 to 6000, and its messages
     * show whole seconds by integer division, so 610 displays as 30.
     */
    private static int testInterval = 600; // ~30 segundos
    /**
     * Counts END-phase server ticks since the last automatic test; it is reset when a test fires
     * and whenever test mode is toggled.
     */
    private static int testCounter = 0;
    /**
     * -1 means no test has run yet, 0 means the last test found no position or threw, and 1 means
     * it found one; sendStats turns these codes into text.
     */
    private static int lastTestResult = -1;

    /**
     * Keyed by player UUID, each list holds that player's tracked markers. addJumpscareMarker adds
     * entries, and onPlayerTick (once the list empties), clearJumpscareMarkers and logout remove
     * them. Every access shown runs on the server thread, which is why the async preview hands its
     * spawns back to that thread before touching this plain HashMap.
     */
    private static final Map<UUID, List<JumpscareMarker>> activeJumpscareMarkers = new HashMap<>();

    /**
     * Pairs a spawned marker entity with its remaining life, counted in player ticks.
     */
    private static class JumpscareMarker {
        public final BlockPos position;
        public final FaceEntity entity;
        /**
         * Decremented once per END-phase player tick; at zero or below the entity is discarded and
         * the marker is dropped.
         */
        public int timeLeft;

        public JumpscareMarker(BlockPos pos, FaceEntity entity, int duration) {
            this.position = pos;
            this.entity = entity;
            this.timeLeft = duration;
        }
    }

    public static void init() {
        MinecraftForge.EVENT_BUS.register(JumpscareTester.class);
        LOGGER.info("Jumpscare test system initialized");
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Root of the command tree; each subcommand below is chained with then, and every executes
        // lambda returns 1 on success, or 0 after logging and reporting the error to the source.
        LiteralArgumentBuilder<CommandSourceStack> jumpscareCommand = Commands.m_82127_("jumpscare")
                .requires((source) -> source.m_6761_(2));

        jumpscareCommand = jumpscareCommand.then(Commands.m_82127_("debug")
                .then(Commands.m_82129_("enable", BoolArgumentType.bool())
                        .executes((context) -> {
                            try {
                                // Brigadier has already parsed and validated the bool by this
                                // point, so this only reads it.
                                boolean enable = BoolArgumentType.getBool(context, "enable");
                                debugMode = enable;
                                context.getSource().m_288197_(() ->
                                        Component.m_237113_("Debug mode: " + (enable ? "enabled" : "disabled"))
                                                .m_130940_(enable ? ChatFormatting.GREEN : ChatFormatting.RED), true);
                                return 1;
                            } catch (Exception e) {
                                LOGGER.log(Level.WARNING, "Error setting debug mode", e);
                                context.getSource().m_81352_(
                                        Component.m_237113_("Error: " + e.getMessage()));
                                return 0;
                            }
                        }))).then(Commands.m_82127_("test")
                        .then(Commands.m_82129_("enable", BoolArgumentType.bool())
                                .executes((context) -> {
                                    try {
                                        boolean enable = BoolArgumentType.getBool(context, "enable");
                                        testMode = enable;
                                        testCounter = 0; // Restart the countdown
                                        context.getSource().m_288197_(() ->
                                                Component.m_237113_("Test mode: " + (enable ? "enabled" : "disabled"))
                                                        .m_130940_(enable ? ChatFormatting.GREEN : ChatFormatting.RED), true);
                                        return 1;
                                    } catch (Exception e) {
                                        LOGGER.log(Level.WARNING, "Error setting test mode", e);
                                        context.getSource().m_81352_(
                                                Component.m_237113_("Error: " + e.getMessage()));
                                        return 0;
                                    }
                                }))).then(Commands.m_82127_("interval")
                        .then(Commands.m_82129_("ticks", IntegerArgumentType.integer(20, 6000))
                                .executes((context) -> {
                                    try {
                                        // Brigadier rejects values outside 20..6000 before this
                                        // lambda runs, so testInterval stays positive; the message
                                        // divides by 20 in integer math, so 30 ticks shows as 1
                                        // second.
                                        testInterval = IntegerArgumentType.getInteger(context, "ticks");
                                        context.getSource().m_288197_(() ->
                                                Component.m_237113_("Test interval set to: " + testInterval + " ticks (" +
                                                                (testInterval / 20) + " seconds)")
                                                        .m_130940_(ChatFormatting.YELLOW), true);
                                        return 1;
                                    } catch (Exception e) {
                                        LOGGER.log(Level.WARNING, "Error setting test interval", e);
                                        context.getSource().m_81352_(
                                                Component.m_237113_("Error: " + e.getMessage()));
                                        return 0;
                                    }
                                })))
                .then(Commands.m_82127_("force")
                        .executes((context) -> {
                            try {
                                // Throws CommandSyntaxException when the source is not a player,
                                // which the first catch below turns into a plain message.
                                ServerPlayer player = context.getSource().m_81375_();
                                testJumpscare(player);
                                return 1;
                            } catch (CommandSyntaxException e) {
                                context.getSource().m_81352_(
                                        Component.m_237113_("Error: Must be run by a player"));
                                return 0;
                            } catch (Exception e) {
                                LOGGER.log(Level.WARNING, "Error forcing jumpscare", e);
                                context.getSource().m_81352_(
                                        Component.m_237113_("Error: " + e.getMessage()));
                                return 0;
                            }
                        }).then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes((context) -> {
                            try {
                                // Targets the named player rather than the sender, so this form
                                // also works from a source that is not a player.
                                ServerPlayer player = EntityArgument.m_91474_(context, "player");
                                testJumpscare(player);
                                return 1;
                            } catch (Exception e) {
                                LOGGER.log(Level.WARNING, "Error forcing jumpscare on player", e);
                                context.getSource().m_81352_(
                                        Component.m_237113_("Error: " + e.getMessage()));
                                return 0;
                            }
                        }))).then(Commands.m_82127_("stats")
                        .executes((context) -> {
                            try {
                                sendStats(context.getSource());
                                return 1;
                            } catch (Exception e) {
                                LOGGER.log(Level.WARNING, "Error showing stats", e);
                                context.getSource().m_81352_(
                                        Component.m_237113_("Error: " + e.getMessage()));
                                return 0;
                            }
                        })).then(Commands.m_82127_("clear")
                        .executes((context) -> {
                            try {
                                ServerPlayer player = context.getSource().m_81375_();
                                clearJumpscareMarkers(player);
                                // The confirmation is sent even when the player had no markers to
                                // remove.
                                context.getSource().m_288197_(() ->
                                        Component.m_237113_("Jumpscare markers removed")
                                                .m_130940_(ChatFormatting.YELLOW), false);
                                return 1;
                            } catch (CommandSyntaxException e) {
                                context.getSource().m_81352_(
                                        Component.m_237113_("Error: Must be run by a player"));
                                return 0;
                            } catch (Exception e) {
                                LOGGER.log(Level.WARNING, "Error clearing jumpscare markers", e);
                                context.getSource().m_81352_(
                                        Component.m_237113_("Error: " + e.getMessage()));
                                return 0;
                            }
                        })).then(Commands.m_82127_("view")
                        .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1, 60))
                                .executes((context) -> {
                                    try {
                                        ServerPlayer player = context.getSource().m_81375_();
                                        // Bounded to 1..60 seconds, which testViewportJumpscares
                                        // turns into 20..1200 ticks of marker life.
                                        int seconds = IntegerArgumentType.getInteger(context, "seconds");
                                        // Outside debug mode this call does nothing, yet the
                                        // command still returns 1 and prints no message.
                                        testViewportJumpscares(player, seconds);
                                        return 1;
                                    } catch (CommandSyntaxException e) {
                                        context.getSource().m_81352_(
                                                Component.m_237113_("Error: Must be run by a player"));
                                        return 0;
                                    } catch (Exception e) {
                                        LOGGER.log(Level.WARNING, "Error viewing jumpscare positions", e);
                                        context.getSource().m_81352_(
                                                Component.m_237113_("Error: " + e.getMessage()));
                                        return 0;
                                    }
                                })));

        event.getDispatcher().register(jumpscareCommand);
        LOGGER.info("Jumpscare commands registered");
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Handling only the END phase makes the counter advance once per server tick instead of
        // twice.
        if (event.phase != TickEvent.Phase.END) return;

        if (testMode) {
            try {
                testCounter++;

                // Using >= means that lowering the interval below the current count fires on the
                // next tick: with the counter at 500 and the interval set to 100, 501 >= 100
                // triggers a test.
                if (testCounter >= testInterval) {
                    testCounter = 0;

                    MinecraftServer server = event.getServer();
                    if (server != null) {
                        // Test for all players
                        for (ServerPlayer player : server.m_6846_().m_11314_()) {
                            // Each player in the list gets a separate, independent test and log
                            // line.
                            LOGGER.info("Forcing interval jumpscare for player: " + player.m_7755_().getString());
                            testJumpscare(player);
                        }
                    }
                }
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Error in server tick jumpscare testing", e);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks also occur on the client side; only server players carry markers here.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer)) return;

        UUID playerId = event.player.m_20148_();
        // Players without markers return here before any list work.
        if (!activeJumpscareMarkers.containsKey(playerId)) return;

        try {
            List<JumpscareMarker> markers = activeJumpscareMarkers.get(playerId);
            Iterator<JumpscareMarker> iterator = markers.iterator();

            // Removal goes through the iterator so the list can shrink while it is being walked.
            while (iterator.hasNext()) {
                JumpscareMarker marker = iterator.next();
                // A marker added with 200 ticks reaches 0 on its 200th pass here and is removed in
                // that same pass.
                marker.timeLeft--;
                if (marker.timeLeft <= 0) {
                    // Remove entity when time expires
                    if (marker.entity != null && marker.entity.m_6084_()) {
                        marker.entity.m_142687_(Entity.RemovalReason.DISCARDED);
                    }
                    iterator.remove();
                }
            }

            // Dropping empty lists keeps the containsKey check above meaningful, and it also
            // clears the empty list left behind when a spawn in addJumpscareMarker failed.
            if (markers.isEmpty()) {
                activeJumpscareMarkers.remove(playerId);
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Error updating jumpscare markers", e);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        try {
            // Discards each tracked entity that is still alive so no marker outlives the player's
            // session, then drops the map entry.
            UUID playerId = event.getEntity().m_20148_();
            if (activeJumpscareMarkers.containsKey(playerId)) {
                List<JumpscareMarker> markers = activeJumpscareMarkers.get(playerId);
                for (JumpscareMarker marker : markers) {
                    if (marker.entity != null && marker.entity.m_6084_()) {
                        marker.entity.m_142687_(Entity.RemovalReason.DISCARDED);
                    }
                }
                activeJumpscareMarkers.remove(playerId);
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Error cleaning up markers on logout", e);
        }
    }

    /**
     * Runs a single placement test for one player. A null from findBestJumpscarePosition counts as
     * failure, while a found position is saved through saveLastJumpscareTime with the level's
     * m_46467_ value and counts as success. Only in debug mode does it also spawn a 200-tick
     * marker and report distance and viewing angle; any exception sets the result to failure.
     */
    private static void testJumpscare(ServerPlayer player) {
        try {
            net.minecraft.world.level.Level level = player.m_9236_();

            BlockPos position = JumpscarePositionFinder.findBestJumpscarePosition(player, level);

            if (position == null) {
                if (debugMode) {
                    player.m_213846_(Component.m_237113_("No valid jumpscare position found")
                            .m_130940_(ChatFormatting.RED));
                }
                lastTestResult = 0;
                return;
            }

            // The save happens before any debug output, so a forced or automatic test updates the
            // stored time even with debug mode off.
            JumpscarePositionFinder.saveLastJumpscareTime(player, level.m_46467_());
            lastTestResult = 1;

            if (debugMode) {
                // 200 player ticks match the 10 seconds announced in the last message below.
                addJumpscareMarker(player, position, 200);

                Vec3 playerPos = player.m_20182_();
                // The result of m_123331_ between the found block and the player's block position
                // is passed through Math.sqrt and shown with two decimals.
                double distance = Math.sqrt(position.m_123331_(player.m_20183_()));

                // Builds the vector from the player's eye height (position plus m_20192_) to the
                // found block's integer coordinates and passes it through m_82541_, so its dot
                // product with the look vector can serve as a cosine below.
                Vec3 toJumpscare = new Vec3(
                        position.m_123341_() - playerPos.f_82479_,
                        position.m_123342_() - (playerPos.f_82480_ + player.m_20192_()),
                        position.m_123343_() - playerPos.f_82481_
                ).m_82541_();

                Vec3 playerLook = player.m_20154_();
                double dotProduct = toJumpscare.m_82526_(playerLook);
                // Clamping to [-1, 1] keeps Math.acos from returning NaN when rounding pushes the
                // dot product just past that range. For example, a dot product of 1 gives 0°, 0
                // gives 90° and -1 gives 180°.
                double angle = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, dotProduct))));

                player.m_213846_(Component.m_237113_("--- Jumpscare found ---")
                        .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));

                player.m_213846_(Component.m_237113_("Position: " + position.m_123341_() +
                                ", " + position.m_123342_() +
                                ", " + position.m_123343_())
                        .m_130940_(ChatFormatting.YELLOW));

                player.m_213846_(Component.m_237113_("Distance: " + String.format("%.2f", distance) + " blocks")
                        .m_130940_(ChatFormatting.GOLD));

                player.m_213846_(Component.m_237113_("Angle: " + String.format("%.1f", angle) + "° from your view")
                        .m_130940_(ChatFormatting.AQUA));

                player.m_213846_(Component.m_237113_("Marked with an entity for 10 seconds")
                        .m_130940_(ChatFormatting.GRAY));
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Error testing jumpscare", e);
            lastTestResult = 0;

            if (debugMode) {
                player.m_213846_(Component.m_237113_("Error testing jumpscare: " + e.getMessage())
                        .m_130940_(ChatFormatting.RED));
            }
        }
    }

    /**
     * Previews a fixed grid of positions relative to the player's view as markers lasting
     * seconds*20 ticks, after clearing the player's existing markers. It returns at once unless
     * debug mode is on.
     */
    private static void testViewportJumpscares(ServerPlayer player, int seconds) {
        if (!debugMode) return;

        try {
            // Clearing first means a repeated preview replaces the previous grid instead of piling
            // on top of it.
            clearJumpscareMarkers(player);

            Vec3 playerPos = player.m_20182_();
            Vec3 playerLook = player.m_20154_();
            // Derives a right axis and an up axis from the look vector and world up (0,1,0), so
            // the offsets below can be expressed relative to where the player faces.
            Vec3 playerRight = playerLook.m_82537_(new Vec3(0, 1, 0)).m_82541_();
            Vec3 playerUp = playerRight.m_82537_(playerLook).m_82541_();

            player.m_213846_(Component.m_237113_("Testing jumpscare positions in your field of view")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));

            // The position maths runs off the server thread, and only the spawns are handed back
            // to it. The message after this block is sent before that work finishes, so markers
            // may appear just after it.
            CompletableFuture.runAsync(() -> {
                try {
                    // distance takes 5, 8 and 11 (the next step, 14, exceeds 12), angleH takes
                    // -80, -40, 0, 40 and 80, and angleV takes -30, 0 and 30, giving 3×5×3 = 45
                    // markers.
                    for (int distance = 5; distance <= 12; distance += 3) {
                        for (int angleH = -80; angleH <= 80; angleH += 40) {
                            for (int angleV = -30; angleV <= 30; angleV += 30) {
                                float radH = (float) Math.toRadians(angleH);
                                float radV = (float) Math.toRadians(angleV);

                                // Weights the look axis by cos(h)·cos(v), the right axis by
                                // sin(h)·cos(v) and the up axis by sin(v); with h = 0 and v = 0
                                // the direction is the look vector itself.
                                Vec3 direction = playerLook
                                        .m_82490_(Math.cos(radH) * Math.cos(radV))
                                        .m_82549_(playerRight.m_82490_(Math.sin(radH) * Math.cos(radV)))
                                        .m_82549_(playerUp.m_82490_(Math.sin(radV)));

                                // Starts at eye height (position plus m_20192_) and moves the
                                // current distance along that direction.
                                Vec3 position = playerPos.m_82520_(0, player.m_20192_(), 0)
                                        .m_82549_(direction.m_82490_(distance));

                                // Uses floor instead of a plain int cast so negative coordinates
                                // map to the block that contains them: -0.5 becomes -1, where a
                                // cast would give 0.
                                BlockPos blockPos = new BlockPos(
                                        (int) Math.floor(position.f_82479_),
                                        (int) Math.floor(position.f_82480_),
                                        (int) Math.floor(position.f_82481_)
                                );

                                // Entities must be spawned on the server thread
                                player.m_20194_().execute(() -> {
                                    // Runs later on the server thread; if debug mode was switched
                                    // off in the meantime, addJumpscareMarker adds nothing.
                                    addJumpscareMarker(player, blockPos, seconds * 20);
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    LOGGER.log(Level.WARNING, "Error generating viewport test markers", e);
                }
            });

            player.m_213846_(Component.m_237113_("Showing possible locations for " + seconds + " seconds")
                    .m_130940_(ChatFormatting.GRAY));

        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Error testing viewport jumpscares", e);
            player.m_213846_(Component.m_237113_("Error: " + e.getMessage())
                    .m_130940_(ChatFormatting.RED));
        }
    }

    /**
     * Spawns a FaceEntity at pos and tracks it for duration ticks, both as the entity's own
     * lifespan and as the marker's countdown. It acts only when the player's level is a
     * ServerLevel and debug mode is on.
     */
    private static void addJumpscareMarker(ServerPlayer player, BlockPos pos, int duration) {
        if (!(player.m_9236_() instanceof ServerLevel)) return;

        ServerLevel serverLevel = (ServerLevel) player.m_9236_();

        if (debugMode) {
            try {
                UUID playerId = player.m_20148_();

                // The list is created before spawning, so a failed spawn leaves an empty list,
                // which onPlayerTick removes on the player's next tick.
                if (!activeJumpscareMarkers.containsKey(playerId)) {
                    activeJumpscareMarkers.put(playerId, new ArrayList<>());
                }

                FaceEntity jumpscareEntity = FaceEntity.spawn(serverLevel, pos, player);

                // A null from FaceEntity.spawn is only logged, and nothing is tracked for it.
                if (jumpscareEntity != null) {
                    jumpscareEntity.setLifespan(duration);

                    activeJumpscareMarkers.get(playerId).add(
                            new JumpscareMarker(pos, jumpscareEntity, duration)
                    );
                } else {
                    LOGGER.warning("Failed to spawn jumpscare entity at " + pos);
                }
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Error adding jumpscare marker", e);
            }
        }
    }

    /**
     * Discards the player's tracked entities for which m_6084_ is true and removes the whole
     * entry; a player with no entry is left unchanged.
     */
    private static void clearJumpscareMarkers(ServerPlayer player) {
        try {
            UUID playerId = player.m_20148_();
            if (activeJumpscareMarkers.containsKey(playerId)) {
                List<JumpscareMarker> markers = activeJumpscareMarkers.get(playerId);

                for (JumpscareMarker marker : markers) {
                    if (marker.entity != null && marker.entity.m_6084_()) {
                        marker.entity.m_142687_(Entity.RemovalReason.DISCARDED);
                    }
                }

                activeJumpscareMarkers.remove(playerId);
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Error clearing jumpscare markers", e);
        }
    }

    /**
     * Sends the mode flags, the interval and countdown (only while test mode is on), the last
     * result, the total marker count and a command list to the source, with any failure reported
     * back to it.
     */
    private static void sendStats(CommandSourceStack source) {
        try {
            source.m_288197_(() ->
                    Component.m_237113_("=== Jumpscare System Statistics ===")
                            .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), false);

            source.m_288197_(() ->
                    Component.m_237113_("Debug mode: " + (debugMode ? "Enabled" : "Disabled"))
                            .m_130940_(debugMode ? ChatFormatting.GREEN : ChatFormatting.RED), false);

            source.m_288197_(() ->
                    Component.m_237113_("Automatic test mode: " + (testMode ? "Enabled" : "Disabled"))
                            .m_130940_(testMode ? ChatFormatting.GREEN : ChatFormatting.RED), false);

            if (testMode) {
                source.m_288197_(() ->
                        Component.m_237113_("Test interval: " + testInterval + " ticks (" +
                                        (testInterval / 20) + " seconds)")
                                .m_130940_(ChatFormatting.YELLOW), false);

                // Shows the ticks left before the next automatic test; if the interval was just
                // lowered below the counter, this can read zero or less until the next tick fires
                // the test.
                source.m_288197_(() ->
                        Component.m_237113_("Time until next test: " + (testInterval - testCounter) + " ticks")
                                .m_130940_(ChatFormatting.YELLOW), false);
            }

            String resultText;
            ChatFormatting resultColor;

            // Each branch assigns both locals exactly once, so they are effectively final and can
            // be captured by the lambda below; the default covers any code other than -1, 0 and 1.
            switch (lastTestResult) {
                case 1:
                    resultText = "Successful";
                    resultColor = ChatFormatting.GREEN;
                    break;
                case 0:
                    resultText = "Failed";
                    resultColor = ChatFormatting.RED;
                    break;
                case -1:
                    resultText = "Not tested";
                    resultColor = ChatFormatting.GRAY;
                    break;
                default:
                    resultText = "Unknown";
                    resultColor = ChatFormatting.GRAY;
            }

            source.m_288197_(() ->
                    Component.m_237113_("Last test result: " + resultText)
                            .m_130940_(resultColor), false);

            // Sums list sizes across all players, so this counts tracked markers without checking
            // whether their entities are still alive.
            int totalMarkers = activeJumpscareMarkers.values().stream()
                    .mapToInt(List::size)
                    .sum();

            source.m_288197_(() ->
                    Component.m_237113_("Active jumpscare markers: " + totalMarkers)
                            .m_130940_(ChatFormatting.AQUA), false);

            source.m_288197_(() ->
                    Component.m_237113_("Available commands:")
                            .m_130940_(ChatFormatting.WHITE), false);

            source.m_288197_(() ->
                    Component.m_237113_(" /jumpscare debug <true|false>")
                            .m_130940_(ChatFormatting.GRAY), false);

            source.m_288197_(() ->
                    Component.m_237113_(" /jumpscare test <true|false>")
                            .m_130940_(ChatFormatting.GRAY), false);

            source.m_288197_(() ->
                    Component.m_237113_(" /jumpscare interval <ticks>")
                            .m_130940_(ChatFormatting.GRAY), false);

            source.m_288197_(() ->
                    Component.m_237113_(" /jumpscare force [player]")
                            .m_130940_(ChatFormatting.GRAY), false);

            source.m_288197_(() ->
                    Component.m_237113_(" /jumpscare clear")
                            .m_130940_(ChatFormatting.GRAY), false);

            source.m_288197_(() ->
                    Component.m_237113_(" /jumpscare view <seconds>")
                            .m_130940_(ChatFormatting.GRAY), false);

        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Error displaying statistics", e);
            source.m_81352_(Component.m_237113_("Error getting statistics: " + e.getMessage())
                    .m_130940_(ChatFormatting.RED));
        }
    }
}
