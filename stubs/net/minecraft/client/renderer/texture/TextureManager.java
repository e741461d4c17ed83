// Stand-in for the game's TextureManager: the registered dynamic textures, and lookup of bundled ones.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> dynamic = new HashMap<>();

    /**
     * The game makes a fresh dynamic/ id with a counter on each call; here the name itself is the
     * id.
     */
    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        ResourceLocation id = new ResourceLocation(name);
        dynamic.put(id, texture);
        return id;
    }

    public boolean exists(ResourceLocation id) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = TextureManager.class.getClassLoader();
        }
        return dynamic.containsKey(id)
                || loader.getResource("assets/" + id.getNamespace() + "/" + id.getPath()) != null;
    }
}
