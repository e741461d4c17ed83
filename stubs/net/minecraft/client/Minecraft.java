// Stand-in for the game's Minecraft client: the local player, open screen, textures and one frame at a time.
package net.minecraft.client;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.Input;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static final float WALK_SPEED = 0.2F;
    private static Minecraft instance;

    /** The local player; in this single-player stand-in the same object as the server's player. */
    public Player f_91074_;
    public Screen f_91080_;
    public final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final TextureManager textureManager = new TextureManager();
    private final Set<Integer> drawn = new HashSet<>();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    /**
     * One frame: the presses go out as cancelable input events, the camera takes the angles the
     * handlers leave, the player walks by what is left of the held keys (forward, back, left,
     * right, jump, sneak), and every entity with a renderer is drawn into the returned buffer.
     */
    public MultiBufferSource.Recording frame(Set<String> keysHeld, List<InputEvent> presses) {
        presses.forEach(MinecraftForge.EVENT_BUS::post);
        Player player = f_91074_;
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(player.m_146908_(), player.m_146909_());
        MinecraftForge.EVENT_BUS.post(angles);
        entityRenderDispatcher.f_114358_.setup(player, angles.getYaw(), angles.getPitch());

        Input input = new Input();
        input.f_108568_ = keysHeld.contains("forward");
        input.f_108569_ = keysHeld.contains("back");
        input.f_108570_ = keysHeld.contains("left");
        input.f_108571_ = keysHeld.contains("right");
        input.f_108572_ = keysHeld.contains("jump");
        input.f_108573_ = keysHeld.contains("sneak");
        input.f_108567_ = (input.f_108568_ ? 1 : 0) - (input.f_108569_ ? 1 : 0);
        input.f_108566_ = (input.f_108570_ ? 1 : 0) - (input.f_108571_ ? 1 : 0);
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(player, input));
        double yaw = Math.toRadians(player.m_146908_());
        // The game moves the player through physics with friction and collision; this stub sets
        // the position directly, 0.2 blocks per frame along each impulse, and jump and sneak move
        // nothing.
        player.m_6034_(
                player.m_20185_() + (input.f_108566_ * Math.cos(yaw) - input.f_108567_ * Math.sin(yaw)) * WALK_SPEED,
                player.m_20186_(),
                player.m_20189_() + (input.f_108566_ * Math.sin(yaw) + input.f_108567_ * Math.cos(yaw)) * WALK_SPEED);

        MultiBufferSource.Recording buffer = new MultiBufferSource.Recording(textureManager);
        Level level = player.m_9236_();
        Vec3 eye = player.m_146892_();
        // The game skips entities outside the view or render distance; this stub hands every
        // entity of the level to the dispatcher, with the partial tick fixed at 1.
        for (Entity entity : level.getEntities()) {
            PoseStack poseStack = new PoseStack();
            poseStack.m_85837_(entity.m_20185_() - eye.f_82479_, entity.m_20186_() - eye.f_82480_, entity.m_20189_() - eye.f_82481_);
            int light = level.m_45517_(LightLayer.BLOCK, entity.m_20183_()) << 4 | level.m_45517_(LightLayer.SKY, entity.m_20183_()) << 20;
            if (entityRenderDispatcher.render(entity, 1.0F, poseStack, buffer, light) && drawn.add(entity.m_19879_())) {
                @SuppressWarnings("unchecked")
                EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) entityRenderDispatcher.getRenderer(entity);
                System.out.println("Drawn: " + entity.m_6095_() + " #" + entity.m_19879_() + " with texture " + renderer.m_5478_(entity));
            }
        }
        return buffer;
    }
}
