/*
 * Checks the timing of automatic scares for one player in the example world, which the first test
 * expects to be at night. The first face comes 1200 ticks after joining, a check that cannot spawn
 * retries every 600 ticks, and a longer wait follows once a face has come and gone. Time advances
 * one server tick at a time through ticksUntilFace.
 */
package Nihil.Mods.horrid_faces.Events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Nihil.Mods.horrid_faces.Entities.FaceEntity;
import Nihil.Mods.horrid_faces.Game;
import Nihil.Mods.horrid_faces.Horrid_faces;

import org.junit.jupiter.api.Test;

class JumpscareSpawnerTest {
    private final Game game = new Game(true);

    /** Ticks until a face is in the world, at most the given number of ticks; gives the ticks taken. */
    private int ticksUntilFace(int limit) {
        for (int ticks = 1; ticks <= limit; ticks++) {
            game.tick(1);
            if (!game.faces().isEmpty()) {
                return ticks;
            }
        }
        // -1 means no face appeared within the limit, which the day test asserts.
        return -1;
    }

    @Test
    void firstFaceComes1200TicksAfterJoiningAtNight() {
        game.tick(1099);
        assertTrue(game.level.sounds.isEmpty());
        int ticks = 1099 + ticksUntilFace(200);
        // 1099 ticks plus 102 more: the face is present after tick 1201.
        assertEquals(1201, ticks);
        FaceEntity face = game.faces().get(0);
        double distance = Math.sqrt(face.m_20183_().m_123331_(game.player.m_20183_()));
        assertTrue(distance >= 5 && distance <= 17, "distance " + distance);
    }

    @Test
    void noFaceByDayOnTheBrightSurfaceSoItRetriesIn600() {
        game.level.setDayTime(1000);
        assertEquals(-1, ticksUntilFace(1500));
        // Under the roofed corner the sky is hidden, so the next check (each 600 ticks) spawns one.
        game.player.m_6034_(-9.5, 64, -1.5);
        int ticks = 1500 + ticksUntilFace(600);
        assertEquals(1801, ticks);
    }

    @Test
    void aSpottedFaceParalysesAndTheNextComes2400To3600TicksLaterAtNight() {
        ticksUntilFace(1300);
        FaceEntity face = game.faces().get(0);
        game.look(face.m_20185_(), face.m_20188_(), face.m_20189_());
        game.tick(1);
        assertTrue(game.player.m_21023_(Horrid_faces.PARALYSIS.get()));
        assertTrue(game.level.sounds.stream().anyMatch(s -> s.startsWith("Sound horrid_faces:jumpscare (hostile)")));
        game.tick(50);
        // Being seen cut the lifespan to 50, so 50 more ticks clear the face.
        assertTrue(game.faces().isEmpty());
        int next = 51 + ticksUntilFace(3700);
        // The wait counts from the face's appearance, 51 ticks before this loop starts.
        assertTrue(next >= 2400 && next <= 3602, "next face after " + next);
    }

    @Test
    void anUnseenFaceLeadsToTheNextAfter200Ticks() {
        ticksUntilFace(1300);
        game.player.m_146922_(game.player.m_146908_() + 180);
        game.tick(300);
        assertFalse(game.player.m_21023_(Horrid_faces.PARALYSIS.get()));
        assertTrue(game.faces().isEmpty());
        int next = 300 + ticksUntilFace(3700);
        // These bounds sit about 200 ticks above those of the spotted case, again counted from the
        // face's appearance.
        assertTrue(next >= 2601 && next <= 3802, "next face after " + next);
    }

    @Test
    void aPlayerWhoLogsOutIsForgotten() {
        game.tick(1000);
        game.server.logout(game.player);
        game.server.login(game.player);
        // After logging back in, the count restarts, and the first face again comes at tick 1201.
        assertEquals(1201, ticksUntilFace(1300));
    }
}
