// Stand-in for the game's RenderType: how a batch of vertices is drawn, and with which texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name, ResourceLocation texture) {
    public static RenderType m_110473_(ResourceLocation texture) {
        return new RenderType("entity", texture);
    }

    public static RenderType m_110488_(ResourceLocation texture) {
        return new RenderType("emissive", texture);
    }
}
