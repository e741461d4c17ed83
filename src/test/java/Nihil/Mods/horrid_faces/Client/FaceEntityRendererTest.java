/*
 * Renders one client frame of an empty world holding a single face and checks the vertices
 * recorded under the face's texture. draw builds each scene, and height and shift read the quad's
 * size and vertical offset from its first two vertices. The tests then compare those values across
 * distances and blocked rays.
 */
package Nihil.Mods.horrid_faces.Client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Nihil.Mods.horrid_faces.Entities.FaceEntity;
import Nihil.Mods.horrid_faces.Game;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

class FaceEntityRendererTest {
    /**
     * The player's eye height in world y, standing at 64, so faceY - EYE puts a face's y into the
     * frame's camera-relative coordinates.
     */
    private static final double EYE = 65.62;

    /** Draws one frame of a plain world with one face and the given stone blocks; gives the face's vertices. */
    private static List<MultiBufferSource.Recording.Vertex> draw(double x, double y, double z, BlockPos... stone) {
        Game game = new Game(false);
        for (BlockPos pos : stone) {
            game.level.m_46597_(pos, Blocks.STONE.m_49966_());
        }
        FaceEntity face = new FaceEntity(game.level, x, y, z, game.player);
        game.level.m_7967_(face);
        MultiBufferSource.Recording frame = Game.CLIENT.frame(Set.of(), List.of());
        assertTrue(frame.missing().isEmpty());
        assertEquals(Set.of(RenderType.m_110473_(face.getTexture())), frame.vertices().keySet());
        return frame.vertices().get(RenderType.m_110473_(face.getTexture()));
    }

    private static float height(List<MultiBufferSource.Recording.Vertex> quad) {
        // Vertex 0 is the bottom and vertex 1 the top of the same edge, so their y difference is
        // the quad's height.
        return quad.get(1).y() - quad.get(0).y();
    }

    /** Where the quad's bottom edge sits below or above the face, in quad heights. */
    private static double shift(List<MultiBufferSource.Recording.Vertex> quad, double faceY) {
        return (quad.get(0).y() - (faceY - EYE)) / height(quad);
    }

    @Test
    void eachFaceIsOneTexturedQuadFacingTheCamera() {
        List<MultiBufferSource.Recording.Vertex> quad = draw(0.5, 64.5, 8.5);
        assertEquals(4, quad.size());
        for (MultiBufferSource.Recording.Vertex vertex : quad) {
            assertEquals(8.0F, vertex.z(), 1e-4);
            assertEquals(1.0F, vertex.nz());
        }
        assertEquals(3.0F, height(quad), 0.01F);
        assertEquals(height(quad), quad.get(2).x() - quad.get(1).x(), 1e-4);
    }

    @Test
    void scaleGrowsWithDistanceUpTo4AndIsCappedByTheFreeBlocksAbove() {
        assertEquals(4.0F, height(draw(0.5, 64.5, 24.5)), 1e-4);
        // Uncapped, a face 24 blocks away is 4 high; stone in the block just above the face's
        // block caps it at 2, and stone two blocks above caps it at 3.
        assertEquals(2.0F, height(draw(0.5, 64.5, 24.5, new BlockPos(0, 65, 24))), 1e-4);
        assertEquals(3.0F, height(draw(0.5, 64.5, 24.5, new BlockPos(0, 66, 24))), 1e-4);
    }

    @Test
    void theTwoRayObstructionTestShiftsTheQuad() {
        BlockPos lower = new BlockPos(0, 64, 7);
        BlockPos upper = new BlockPos(0, 65, 7);
        // With both rays clear the bottom sits 0.3 heights below the face. Blocking only the lower
        // ray lifts it to 0.2 above, blocking only the upper lowers it to 0.4 below, and blocking
        // both leaves it as if clear.
        assertEquals(-0.3, shift(draw(0.5, 64.2, 8.5), 64.2), 1e-3);
        assertEquals(0.2, shift(draw(0.5, 64.2, 8.5, lower), 64.2), 1e-3);
        assertEquals(-0.4, shift(draw(0.5, 64.2, 8.5, upper), 64.2), 1e-3);
        assertEquals(-0.3, shift(draw(0.5, 64.2, 8.5, lower, upper), 64.2), 1e-3);
    }

    @Test
    void theTextureIsMirroredOnOneSideOfTheView() {
        // A face at negative x starts its texture at u 1, one at positive x at u 0.
        assertEquals(1.0F, draw(-4.5, 64.5, 8.5).get(0).u());
        assertEquals(0.0F, draw(5.5, 64.5, 8.5).get(0).u());
    }
}
