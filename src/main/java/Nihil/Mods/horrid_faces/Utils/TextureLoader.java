/*
 * Loads every PNG in a "faces" folder under the working directory into a dynamic texture,
 * registers it with the client texture manager, and returns the resulting ids. On a first run it
 * only creates the folder and returns an empty list. A file that fails to read is logged and
 * skipped, so the list holds only the faces that loaded.
 */
package Nihil.Mods.horrid_faces.Utils;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "horrid_faces", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)

@OnlyIn(Dist.CLIENT)
public class TextureLoader {

    public static List<ResourceLocation> loadExternalFaceTextures() {
        List<ResourceLocation> externalTextures = new ArrayList<>();
        File facesFolder = new File("faces");

        // With no folder there can be no textures yet, so this creates it and returns empty.
        if (!facesFolder.exists()) {
            facesFolder.mkdirs();
            System.out.println("Carpeta 'faces' creada. Por favor, agrega tus texturas PNG allí.");
            return externalTextures;
        }

        // The suffix test is case-insensitive, so "A.PNG" is included. listFiles yields null if
        // the folder can't be read, which then falls through to an empty list.
        File[] textureFiles = facesFolder.listFiles((dir, name) -> name.toLowerCase().endsWith(".png"));

        if (textureFiles != null) {
            // Registration needs the client and its texture manager, so without them the method
            // returns empty and reads no files.
            if (Minecraft.m_91087_() == null || Minecraft.m_91087_().m_91097_() == null) {
                System.err.println("TextureManager no está disponible. Ignorando carga de texturas externas.");
                return externalTextures;
            }

            for (File file : textureFiles) {
                // Each stream is closed by try-with-resources, and an IOException drops only that
                // file.
                try (FileInputStream fis = new FileInputStream(file)) {
                    NativeImage image = NativeImage.m_85058_(fis);
                    DynamicTexture dynamicTexture = new DynamicTexture(image);
                    // The ".png" filter guarantees a dot, so "face.v2.png" becomes "face.v2". The name
                    // is lower-cased and other characters an id can't hold become '_': "My Face.png"
                    // becomes "my_face".
                    String textureName = file.getName().substring(0, file.getName().lastIndexOf('.'))
                            .toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.-]", "_");
                    // "My Face.png" and "my face.png" both clean to "my_face" here and pass the
                    // same path.
                    ResourceLocation rl = Minecraft.m_91087_().m_91097_().m_118490_("horrid_faces/external/" + textureName, dynamicTexture);
                    externalTextures.add(rl);
                    System.out.println("Cargada textura externa: " + rl);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return externalTextures;
    }
}
