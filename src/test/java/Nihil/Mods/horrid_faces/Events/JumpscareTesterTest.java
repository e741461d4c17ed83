/*
 * Drives the jumpscare command from the player and from the console and checks its replies and
 * effects. It covers debug and test modes, interval bounds, forced markers and their lifetime,
 * stats, clearing, the view command and the level-2 requirement. Forced and viewed markers appear
 * only while debug mode is on.
 */
package Nihil.Mods.horrid_faces.Events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Nihil.Mods.horrid_faces.Game;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;

import standin.Example;

class JumpscareTesterTest {
    private final Game game = new Game(true);

    @AfterEach
    void resetModes() {
        game.console("jumpscare debug false");
        game.console("jumpscare test false");
        game.console("jumpscare interval 600");
    }

    private void force() {
        game.run("jumpscare force");
        // Looking away keeps the marker face from scaring the player, which would shorten its life.
        game.player.m_146922_(game.player.m_146908_() + 180);
    }

    @Test
    void debugTogglesAndRefusesABadValue() {
        assertEquals("Debug mode: enabled", game.run("jumpscare debug true"));
        // A value that is neither true nor false is refused with the argument parser's message.
        assertEquals("Invalid boolean, expected true or false, found maybe", game.run("jumpscare debug maybe"));
        assertEquals("Debug mode: disabled", game.run("jumpscare debug false"));
    }

    @Test
    void intervalIsKeptBetween20And6000() {
        // At 20 ticks a second, 100 ticks is reported as 5 seconds.
        assertEquals("Test interval set to: 100 ticks (5 seconds)", game.run("jumpscare interval 100"));
        assertEquals("Integer must not be less than 20, found 10", game.run("jumpscare interval 10"));
        assertEquals("Integer must not be more than 6000, found 9999", game.run("jumpscare interval 9999"));
    }

    @Test
    void testModeTestsEveryOnlinePlayerEachInterval() {
        game.run("jumpscare debug true");
        game.run("jumpscare interval 20");
        game.run("jumpscare test true");
        // With a 20-tick interval the first test runs on tick 20, not before.
        game.tick(19);
        assertEquals(0, game.faces().size());
        game.tick(1);
        assertEquals(1, game.faces().size());
        assertTrue(game.player.messages.contains("--- Jumpscare found ---"));
        game.run("jumpscare test false");
        // After test mode is switched off, 40 more ticks bring no second face, while the first is
        // still alive.
        game.tick(40);
        assertEquals(1, game.faces().size());
    }

    @Test
    void forceMarksTheFoundSpotFor200TicksAndTellsWhere() {
        game.run("jumpscare debug true");
        force();
        assertEquals(1, game.faces().size());
        assertTrue(game.player.messages.stream().anyMatch(m -> m.matches("Position: -?\\d+, \\d+, -?\\d+")));
        assertTrue(game.player.messages.stream().anyMatch(m -> m.matches("Distance: \\d+\\.\\d\\d blocks")));
        assertTrue(game.player.messages.stream().anyMatch(m -> m.matches("Angle: \\d+\\.\\d° from your view")));
        // A forced marker lasts 200 ticks: it is present after 199 and gone after 200.
        game.tick(199);
        assertEquals(1, game.faces().size());
        game.tick(1);
        assertEquals(0, game.faces().size());

        game.run("jumpscare debug false");
        int messages = game.player.messages.size();
        force();
        // With debug off, force neither spawns a marker nor sends any message.
        assertEquals(0, game.faces().size());
        assertEquals(messages, game.player.messages.size());
    }

    @Test
    void forceFromTheConsoleNeedsAPlayerName() {
        game.console("jumpscare debug true");
        // From the console, force without a name has no player to use and an unknown name finds
        // none; Dev is the game's player.
        assertEquals("Error: Must be run by a player", game.console("jumpscare force"));
        assertEquals("Error: No player was found", game.console("jumpscare force Nobody"));
        game.console("jumpscare force Dev");
        assertEquals(1, game.faces().size());
    }

    @Test
    void statsShowModesIntervalResultMarkersAndCommands() {
        game.run("jumpscare debug true");
        game.run("jumpscare interval 100");
        game.run("jumpscare test true");
        // Only force has run 30 ticks into the 100-tick interval, giving the one marker, the
        // successful result and 70 ticks to the next test.
        game.tick(30);
        force();
        int from = game.player.messages.size();
        game.run("jumpscare stats");
        assertEquals(List.of("=== Jumpscare System Statistics ===",
                "Debug mode: Enabled",
                "Automatic test mode: Enabled",
                "Test interval: 100 ticks (5 seconds)",
                "Time until next test: 70 ticks",
                "Last test result: Successful",
                "Active jumpscare markers: 1",
                "Available commands:",
                " /jumpscare debug <true|false>",
                " /jumpscare test <true|false>",
                " /jumpscare interval <ticks>",
                " /jumpscare force [player]",
                " /jumpscare clear",
                " /jumpscare view <seconds>"), game.player.messages.subList(from, game.player.messages.size()));
    }

    @Test
    void clearRemovesThisPlayersMarkers() {
        game.run("jumpscare debug true");
        force();
        force();
        assertEquals(2, game.faces().size());
        assertEquals("Jumpscare markers removed", game.run("jumpscare clear"));
        assertEquals(0, game.faces().size());
        assertEquals("Error: Must be run by a player", game.console("jumpscare clear"));
    }

    @Test
    void viewSpawns45MarkersOnTheServerThreadForTheGivenSeconds() throws InterruptedException {
        game.run("jumpscare view 3");
        // With debug off, view 3 spawns nothing even after the waiting loop.
        tickUntilFaces(45);
        assertEquals(0, game.faces().size());

        game.run("jumpscare debug true");
        game.run("jumpscare view 3");
        // Turning away keeps the 45 markers from being seen, which would shorten their life.
        game.player.m_146922_(180);
        tickUntilFaces(45);
        assertEquals(45, game.faces().size());
        game.tick(58);
        assertEquals(45, game.faces().size());
        game.tick(1);
        assertEquals(0, game.faces().size());
    }

    /** The markers are placed off the server thread, then spawned by tasks on it. */
    private void tickUntilFaces(int count) throws InterruptedException {
        // At most 20 rounds of a 10 ms sleep and a server tick, stopping early once enough faces
        // exist; each round also counts as a tick of marker life.
        for (int i = 0; i < 20 && game.faces().size() < count; i++) {
            Thread.sleep(10);
            game.server.tick();
        }
    }

    @Test
    void loggingOutRemovesThePlayersMarkers() {
        game.run("jumpscare debug true");
        force();
        assertEquals(1, game.faces().size());
        game.server.logout(game.player);
        // Logging out removes the player's markers at once, without a tick.
        assertEquals(0, game.faces().size());
    }

    @Test
    void playersBelowLevel2CannotUseTheCommand() {
        ServerPlayer guest = Example.join(game.server, "Guest", 0);
        game.server.performCommand(game.server.createCommandSourceStack(guest), "jumpscare stats");
        // At level 0 the command is not available, so the server answers as it would for an
        // unknown command.
        assertEquals(List.of("Unknown or incomplete command: jumpscare stats"), guest.messages);
    }
}
