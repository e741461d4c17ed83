// Stand-in for the game's MultiBufferSource: gives the vertex buffer for a render type.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    final class Recording implements MultiBufferSource {
        public record Vertex(float x, float y, float z, int r, int g, int b, int a, float u, float v,
                int overlay, int light, float nx, float ny, float nz) {
        }

        private final TextureManager textures;
        private final Map<RenderType, List<Vertex>> vertices = new LinkedHashMap<>();
        private final List<ResourceLocation> missing = new ArrayList<>();

        public Recording(TextureManager textures) {
            this.textures = textures;
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return new Builder(vertices.computeIfAbsent(type, t -> {
                if (!missing.contains(t.texture()) && !textures.exists(t.texture())) {
                    System.err.println("Missing texture: " + t.texture());
                    missing.add(t.texture());
                }
                return new ArrayList<>();
            }));
        }

        public Map<RenderType, List<Vertex>> vertices() {
            return vertices;
        }

        public List<ResourceLocation> missing() {
            return missing;
        }

        /**
         * Unlike the game's buffer builder, which wants every attribute of its format in order and
         * fails on an unfilled vertex, this builder takes them in any order, and an attribute not
         * set again carries over from the previous vertex.
         */
        private static final class Builder implements VertexConsumer {
            private final List<Vertex> out;
            private final Vector3f pos = new Vector3f();
            private int r, g, b, a, overlay, light;
            private float u, v, nx, ny, nz;

            private Builder(List<Vertex> out) {
                this.out = out;
            }

            @Override
            public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
                matrix.transformPosition(x, y, z, pos);
                return this;
            }

            @Override
            public VertexConsumer m_6122_(int r, int g, int b, int a) {
                this.r = r;
                this.g = g;
                this.b = b;
                this.a = a;
                return this;
            }

            @Override
            public VertexConsumer m_7421_(float u, float v) {
                this.u = u;
                this.v = v;
                return this;
            }

            @Override
            public VertexConsumer m_86008_(int overlay) {
                this.overlay = overlay;
                return this;
            }

            @Override
            public VertexConsumer m_85969_(int light) {
                this.light = light;
                return this;
            }

            @Override
            public VertexConsumer m_5601_(float x, float y, float z) {
                nx = x;
                ny = y;
                nz = z;
                return this;
            }

            @Override
            public void m_5752_() {
                out.add(new Vertex(pos.x, pos.y, pos.z, r, g, b, a, u, v, overlay, light, nx, ny, nz));
            }
        }
    }
}
