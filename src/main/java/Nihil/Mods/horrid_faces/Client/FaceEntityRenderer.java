/*
 * Draws a FaceEntity as one flat textured square, sized and shifted to fit its surroundings. The
 * render method works out one scale from camera distance and one from the free space above the
 * entity, and uses the smaller of the two. It then casts two rays from the camera to pick a
 * vertical offset, and compares the look direction with the entity's position to choose a plain or
 * mirrored texture. renderQuad emits the vertices, and a second translucent pass is added only
 * when the light-based emission value is positive. The renderer is bound to the entity type
 * through a client-side mod-bus registration event.
 */
package Nihil.Mods.horrid_faces.Client;

import Nihil.Mods.horrid_faces.Entities.FaceEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "horrid_faces", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class FaceEntityRenderer extends EntityRenderer<FaceEntity> {


    // Global scale configuration
    private static final float BASE_SCALE = 2.0f;
    /**
     * Camera distance at which the distance-based scale reaches MAX_SCALE; farther entities stay
     * at MAX_SCALE.
     */
    private static final float MAX_DISTANCE = 16.0f;
    private static final float MIN_SCALE = 2.0f;
    /**
     * MAX_SCALE also caps the height-based scale, so the final scale stays between 2 and 4.
     */
    private static final float MAX_SCALE = 4.0f;

    // Tall rendering configuration
    private static final int MAX_CHECK_HEIGHT = 5;
    /**
     * Each free block above the entity adds this much to BASE_SCALE, checked up to
     * MAX_CHECK_HEIGHT blocks.
     */
    private static final float SCALE_PER_BLOCK = 1.0f;

    // Emission configuration
    private static final int EMISSION_STRENGTH = 0;
    private static final boolean DYNAMIC_EMISSION = true;

    /**
     * Divisor that maps a light value of 0..15 onto a 0..1 fraction.
     */
    private static final int MAX_LIGHT_LEVEL = 15;

    public FaceEntityRenderer(EntityRendererProvider.Context pContext) {
        super(pContext);
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Binds the JUMPSCARE entity type to this renderer's constructor.
        event.registerEntityRenderer(FaceEntity.JUMPSCARE.get(), FaceEntityRenderer::new);
    }

    @Override
    public void m_7392_(FaceEntity pEntity, float pEntityYaw, float pPartialTicks, PoseStack pPoseStack, MultiBufferSource pBuffer, int pPackedLight) {
        pPoseStack.m_85836_();

        // Get texture and calculate scale
        ResourceLocation texture = pEntity.getTexture();
        Entity cameraEntity = this.f_114476_.f_114358_.m_90592_();
        double distance = pEntity.m_20270_(cameraEntity);

        // Calculate scale factors
        float availableHeightScale = calculateAvailableHeightScale(pEntity);
        // Example: at distance 8 the factor is 8/16 = 0.5 and the scale is 2 + 2*0.5 = 3; at 20 or
        // more the factor clamps to 1 and the scale to 4.
        float distanceFactor = Math.min((float)distance / MAX_DISTANCE, 1.0f);
        float distanceScale = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * distanceFactor;

        // Final scale is the smaller of our constraints
        float dynamicScale = Math.min(distanceScale, availableHeightScale);

        pPoseStack.m_252781_(this.f_114476_.m_253208_());
        // Width and height use dynamicScale, which lies between 2 and 4 because both of its inputs
        // do, while depth is fixed at 0.1.
        pPoseStack.m_85841_(dynamicScale, dynamicScale, 0.1f);

        // Dynamic offset calculation
        int obstructionInfo = performDynamicRaycast(pEntity, cameraEntity);
        float yOffset = 0.0f;

        // A result of 3 (both rays blocked) falls to the else branch and gets the same -0.3 offset
        // as no obstruction. The -0.5 shift centres the 0..1 square built by renderQuad.
        if (obstructionInfo == 1) { // Top blocked
            yOffset = -0.4f;
            pPoseStack.m_85837_(-0.5, yOffset, 0.0);
        }
        else if (obstructionInfo == 2) { // Bottom blocked
            yOffset = 0.2f;
            pPoseStack.m_85837_(-0.5, yOffset, 0.0);
        }
        else {
            pPoseStack.m_85837_(-0.5, -0.3 + yOffset, 0.0);
        }

        boolean isOnLeftSide = isEntityOnLeftSideOfPlayer(pEntity, cameraEntity);

        // Calculate emission based on environment
        int emissiveLight = calculateEmissiveLight(pEntity);

        // Get matrix for rendering
        Matrix4f matrix4f = pPoseStack.m_85850_().m_252922_();

        // Render normal face
        VertexConsumer vertexConsumer = pBuffer.m_6299_(RenderType.m_110473_(texture));
        // The first pass uses the light value passed in and full opacity.
        renderQuad(matrix4f, vertexConsumer, 255, 255, 255, 255, isOnLeftSide, pPackedLight);

        // Render emissive overlay if needed
        if (emissiveLight > 0) {
            VertexConsumer emissiveConsumer = pBuffer.m_6299_(RenderType.m_110488_(texture));
            int fullBright = 15728880; // Max lighting
            renderQuad(matrix4f, emissiveConsumer, 255, 255, 255, 180, isOnLeftSide, fullBright);
        }

        pPoseStack.m_85849_();
        super.m_7392_(pEntity, pEntityYaw, pPartialTicks, pPoseStack, pBuffer, pPackedLight);
    }

    /**
     * Both rays start at the camera point and end at points that differ from the entity's point
     * only by plus or minus 0.5 in the second component. They test block colliders and ignore
     * fluids.
     */
    private int performDynamicRaycast(FaceEntity entity, Entity cameraEntity) {
        Vec3 cameraPos = cameraEntity.m_146892_();
        Vec3 entityTopPos = new Vec3(
                entity.m_20185_(),
                entity.m_20188_() + 0.5,
                entity.m_20189_()
        );
        Vec3 entityBottomPos = new Vec3(
                entity.m_20185_(),
                entity.m_20188_() - 0.5,
                entity.m_20189_()
        );

        ClipContext topContext = new ClipContext(cameraPos, entityTopPos,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, cameraEntity);
        ClipContext bottomContext = new ClipContext(cameraPos, entityBottomPos,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, cameraEntity);

        BlockHitResult topResult = entity.m_9236_().m_45547_(topContext);
        BlockHitResult bottomResult = entity.m_9236_().m_45547_(bottomContext);

        boolean topObstructed = topResult.m_6662_() == HitResult.Type.BLOCK;
        boolean bottomObstructed = bottomResult.m_6662_() == HitResult.Type.BLOCK;

        // Both rays are checked first, so a result of 3 takes priority over 1 and 2.
        if (topObstructed && bottomObstructed) return 3; // Full block
        if (topObstructed) return 1; // Top blocked
        if (bottomObstructed) return 2; // Bottom blocked
        return 0; // No obstruction
    }

    /**
     * Counts the free positions pos.m_6630_(1) through m_6630_(MAX_CHECK_HEIGHT), stopping at the
     * first one whose m_60804_ check is true. Example: one free block and then a blocked one gives
     * 2 + 1 = 3; two or more free blocks give 4 or more, which clamps to 4; no free blocks give 2.
     */
    private float calculateAvailableHeightScale(FaceEntity entity) {
        BlockPos pos = entity.m_20183_();
        int freeBlocks = 0;

        for (int y = 1; y <= MAX_CHECK_HEIGHT; y++) {
            BlockPos checkPos = pos.m_6630_(y);
            BlockState state = entity.m_9236_().m_8055_(checkPos);

            if (state.m_60804_(entity.m_9236_(), checkPos)) {
                break;
            }
            freeBlocks++;
        }

        float heightScale = BASE_SCALE + (freeBlocks * SCALE_PER_BLOCK);
        return Math.min(heightScale, MAX_SCALE);
    }

    /**
     * Emits corners (0,0), (0,1), (1,1), (1,0) of a unit square, all with the same colour, light
     * and normal. Unflipped, the first coordinate 0 gets u=0 and 1 gets u=1; flipped swaps these u
     * values, which mirrors the texture. In both cases, second coordinate 0 takes v=1 and 1 takes
     * v=0.
     */
    private void renderQuad(Matrix4f matrix4f, VertexConsumer vertexConsumer, int r, int g, int b, int a, boolean flipped, int packedLight) {
        if (flipped) {
            vertexConsumer.m_252986_(matrix4f, 0.0F, 0.0F, 0.0F).m_6122_(r, g, b, a).m_7421_(1.0F, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
            vertexConsumer.m_252986_(matrix4f, 0.0F, 1.0F, 0.0F).m_6122_(r, g, b, a).m_7421_(1.0F, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
            vertexConsumer.m_252986_(matrix4f, 1.0F, 1.0F, 0.0F).m_6122_(r, g, b, a).m_7421_(0.0F, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
            vertexConsumer.m_252986_(matrix4f, 1.0F, 0.0F, 0.0F).m_6122_(r, g, b, a).m_7421_(0.0F, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        } else {
            vertexConsumer.m_252986_(matrix4f, 0.0F, 0.0F, 0.0F).m_6122_(r, g, b, a).m_7421_(0.0F, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
            vertexConsumer.m_252986_(matrix4f, 0.0F, 1.0F, 0.0F).m_6122_(r, g, b, a).m_7421_(0.0F, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
            vertexConsumer.m_252986_(matrix4f, 1.0F, 1.0F, 0.0F).m_6122_(r, g, b, a).m_7421_(1.0F, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
            vertexConsumer.m_252986_(matrix4f, 1.0F, 0.0F, 0.0F).m_6122_(r, g, b, a).m_7421_(1.0F, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        }
    }

    /**
     * Takes the sign of a 2D cross product between the look vector and the offset from player to
     * entity, using their f_82479_ and f_82481_ components. Example: look (1, 0) with offset (0,
     * 1) gives 1*1 - 0*0 = 1, so the result is true; offset (0, -1) gives -1, so the result is
     * false.
     */
    private boolean isEntityOnLeftSideOfPlayer(FaceEntity entity, Entity player) {
        Vec3 lookVec = player.m_20252_(1.0F);
        Vec3 diff = entity.m_20182_().m_82546_(player.m_20182_());
        double cross = lookVec.f_82479_ * diff.f_82481_ - lookVec.f_82481_ * diff.f_82479_;
        return cross > 0.0D;
    }

    /**
     * Takes the brighter of block and sky light at the entity's position and scales
     * EMISSION_STRENGTH by how dark that is. Light 15 gives a factor of 0 and light 0 gives a
     * factor of 1; the product is rounded to an int.
     */
    private int calculateEmissiveLight(FaceEntity entity) {
        BlockPos pos = entity.m_20183_();
        int blockLight = entity.m_9236_().m_45517_(LightLayer.BLOCK, pos);
        int skyLight = entity.m_9236_().m_45517_(LightLayer.SKY, pos);

        int lightLevel = Math.max(blockLight, skyLight);
        float darknessFactor = 1.0f - ((float)lightLevel / MAX_LIGHT_LEVEL);

        return Math.round(darknessFactor * EMISSION_STRENGTH);
    }


    @Override
    public ResourceLocation m_5478_(FaceEntity pEntity) {
        // Returns the same per-entity texture that the render method uses for the squares.
        return pEntity.getTexture();
    }
}
