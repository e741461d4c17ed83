/*
 * Checks that loading the mod registers the face entity type, its sound, the paralysis effect and
 * a renderer, and logs its initialisation message exactly once.
 */
package Nihil.Mods.horrid_faces;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Nihil.Mods.horrid_faces.Client.FaceEntityRenderer;
import Nihil.Mods.horrid_faces.Entities.FaceEntity;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

class Horrid_facesTest {
    @Test
    void loadingRegistersTheModsContentAndInitialisesOnce() {
        Game game = new Game(false);

        assertTrue(ForgeRegistries.ENTITY_TYPES.containsKey(new ResourceLocation("horrid_faces:jumpscare")));
        assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(new ResourceLocation("horrid_faces:jumpscare")));
        assertTrue(ForgeRegistries.MOB_EFFECTS.containsKey(new ResourceLocation("horrid_faces:paralysis")));
        // The count is 1 across the run because the mod loads in Game's static initialiser, not
        // once per Game.
        assertEquals(1, Game.LOG.stream().filter("Jumpscare test system initialized"::equals).count());
        FaceEntity face = new FaceEntity(game.level, 0.5, 64, 8.5, game.player);
        // The renderer is looked up on the shared client for a face that was never added to the
        // level.
        assertInstanceOf(FaceEntityRenderer.class, Game.CLIENT.entityRenderDispatcher.getRenderer(face));
    }
}
