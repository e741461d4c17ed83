/*
 * Checks how a scare spot is chosen around the player. In the example world it is a free block 5
 * to 16 blocks away next to an occluding one, and when nothing qualifies there is a fixed
 * fallback. When many spots qualify, those ahead are preferred, and the last scare time is kept in
 * the player's persistent data.
 */
package Nihil.Mods.horrid_faces.Events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Nihil.Mods.horrid_faces.Game;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

class JumpscarePositionFinderTest {
    private static double distance(BlockPos spot, Game game) {
        // Straight-line distance between block positions, taken as the root of their squared
        // distance.
        return Math.sqrt(spot.m_123331_(game.player.m_20183_()));
    }

    @Test
    void findsAnEmptySpot5To16BlocksAwayBesideAnOccludingBlock() {
        Game game = new Game(true);
        BlockPos spot = JumpscarePositionFinder.findBestJumpscarePosition(game.player, game.level);
        assertTrue(game.level.m_46859_(spot));
        assertTrue(distance(spot, game) >= 5 && distance(spot, game) <= 16, "distance " + distance(spot, game));
        assertTrue(game.level.m_8055_(spot.m_122012_()).m_60815_() || game.level.m_8055_(spot.m_122019_()).m_60815_()
                || game.level.m_8055_(spot.m_122029_()).m_60815_() || game.level.m_8055_(spot.m_122024_()).m_60815_());
    }

    @Test
    void withNoSpotItFallsBackBesideTheView() {
        Game game = new Game(false);
        BlockPos spot = JumpscarePositionFinder.findBestJumpscarePosition(game.player, game.level);
        // 11.2 blocks along the view (+z) and 9.6 to one side (x 10.1 or -9.1, floored), raised by 0.8 of the eye height.
        assertEquals(11, spot.m_123343_());
        // Either side is accepted, since the test does not fix which one the fallback picks.
        assertTrue(spot.m_123341_() == 10 || spot.m_123341_() == -10, "x " + spot.m_123341_());
        assertEquals(65, spot.m_123342_());
    }

    @Test
    void keepsTheBestCandidatesWhenMoreThan40Qualify() {
        Game game = new Game(false);
        // Pillars every third block all around give 84 qualifying spots on the nearest ring alone,
        // alike but for their angle to the view, which only the spots ahead score well on.
        for (int x = -18; x <= 18; x += 3) {
            for (int z = -18; z <= 18; z += 3) {
                // The y loop stops at once for the column at x 0, z 0, leaving the player's own
                // column empty.
                for (int y = 62; y <= 68 && (x != 0 || z != 0); y++) {
                    game.level.m_46597_(new BlockPos(x, y, z), Blocks.STONE.m_49966_());
                }
            }
        }
        // Ten calls, each of which must land ahead, so an occasional pick behind fails the test.
        for (int i = 0; i < 10; i++) {
            BlockPos spot = JumpscarePositionFinder.findBestJumpscarePosition(game.player, game.level);
            assertTrue(spot.m_123343_() > 0, "spot " + spot + " is not ahead of the player");
        }
    }

    @Test
    void theLastScareTimeIsKeptInThePlayersPersistentData() {
        Game game = new Game(false);
        // With no time saved, the elapsed time is reported as Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, JumpscarePositionFinder.getTimeSinceLastJumpscare(game.player));
        JumpscarePositionFinder.saveLastJumpscareTime(game.player, game.level.m_46467_());
        game.tick(30);
        assertEquals(30, JumpscarePositionFinder.getTimeSinceLastJumpscare(game.player));
        assertTrue(game.player.getPersistentData().m_128469_("PlayerPersisted").m_128441_("LastJumpscareTime"));
    }
}
