// Stand-in for the game's EntityRenderDispatcher: the camera, and the renderer registered for each entity type.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public final Camera f_114358_ = new Camera();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    public Quaternionf m_253208_() {
        return new Quaternionf().rotationYXZ((float) Math.toRadians(-f_114358_.getYaw()),
                (float) Math.toRadians(f_114358_.getPitch()), 0.0f);
    }

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        renderers.put(type, provider.create(new EntityRendererProvider.Context(this)));
    }

    public EntityRenderer<?> getRenderer(Entity entity) {
        return renderers.get(entity.m_6095_());
    }

    /**
     * The game's render returns nothing and also draws shadow, fire and hitbox; this stub only
     * calls the entity's renderer and reports whether one was found.
     */
    @SuppressWarnings("unchecked")
    public boolean render(Entity entity, float partialTicks, PoseStack poseStack, MultiBufferSource buffer,
            int packedLight) {
        EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) getRenderer(entity);
        if (renderer == null) {
            return false;
        }
        renderer.m_7392_(entity, entity.m_146908_(), partialTicks, poseStack, buffer, packedLight);
        return true;
    }
}
