// Stand-in for the game's OverlayTexture: the packed overlay value meaning no overlay.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = 0;
}
