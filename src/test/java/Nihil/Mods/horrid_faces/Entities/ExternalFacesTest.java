/*
 * Checks that image files in the working directory's faces folder become face textures when a
 * reload event is posted. It also checks that loading creates the folder when it is missing.
 */
package Nihil.Mods.horrid_faces.Entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Nihil.Mods.horrid_faces.Game;
import Nihil.Mods.horrid_faces.Utils.TextureLoader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;

class ExternalFacesTest {
    private final File folder = new File("faces");

    @Test
    void pngFilesInTheFacesFolderBecomeFaceTexturesOnReload() throws Exception {
        Game game = new Game(false);
        // An upper-case extension and a space in the name; the texture id expected below is the
        // name lower-cased, with an underscore and no extension.
        File extra = new File(folder, "My Face.PNG");
        File broken = new File(folder, "broken.png");
        folder.mkdirs();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", extra);
        // A .png file that is not an image must be skipped without breaking the reload or leaving
        // missing textures in the frame.
        Files.writeString(broken.toPath(), "not an image");
        try {
            MinecraftForge.EVENT_BUS.post(new AddReloadListenerEvent());
            FaceEntity face = new FaceEntity(FaceEntity.JUMPSCARE.get(), game.level);
            CompoundTag saved = new CompoundTag();
            // Variant 10, set through saved data, is what the test expects to select the external
            // texture.
            saved.m_128405_("TextureVariant", 10);
            face.m_7378_(saved);
            face.m_6034_(0.5, 64.5, 8.5);
            game.level.m_7967_(face);

            ResourceLocation texture = new ResourceLocation("horrid_faces/external/my_face");
            assertEquals(texture, face.getTexture());
            MultiBufferSource.Recording frame = Game.CLIENT.frame(Set.of(), List.of());
            assertEquals(4, frame.vertices().get(RenderType.m_110473_(texture)).size());
            assertTrue(frame.missing().isEmpty());
        } finally {
            extra.delete();
            broken.delete();
            // Deleting both files and reloading again keeps the extra texture from reaching later
            // tests.
            MinecraftForge.EVENT_BUS.post(new AddReloadListenerEvent());
        }
    }

    @Test
    void theFirstLoadMakesTheFacesFolder() {
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
        assertEquals(List.of(), TextureLoader.loadExternalFaceTextures());
        assertTrue(folder.isDirectory());
    }
}
