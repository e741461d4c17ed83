/*
 * A stationary face entity is placed near a target player, lights up its own block and scares that
 * player once the player looks at it. spawn picks the position and the facing. The spawning
 * constructor picks a random texture index and shares it with clients through synced entity data.
 * Each tick places the light, counts down the lifespan and, until the sound has played, runs a
 * view-cone test plus two block raycasts. A sighting shortens the remaining life, paralyses the
 * player, plays the sound and notifies JumpscareSpawner. Expiry, or a removal whose reason passes
 * m_146965_, restores the replaced block.
 */
package Nihil.Mods.horrid_faces.Entities;

import Nihil.Mods.horrid_faces.Events.JumpscareSpawner;
import Nihil.Mods.horrid_faces.Horrid_faces;
import Nihil.Mods.horrid_faces.Registry.SoundRegistry;
import Nihil.Mods.horrid_faces.Utils.TextureLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "horrid_faces")
public class FaceEntity extends Entity {
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES,
            "horrid_faces");

    /**
     * The two-argument constructor calls JUMPSCARE.get(), so spawning only works once this
     * deferred registration has been filled.
     */
    public static final RegistryObject<EntityType<FaceEntity>> JUMPSCARE = ENTITIES.register("jumpscare",
            () -> EntityType.Builder.<FaceEntity>m_20704_(FaceEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 1.5F)
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("horrid_faces", "jumpscare").toString()));

    private int lifespan = 300; //Stays for 15 seconds before despawning
    /**
     * Only the UUID below is saved; this reference is looked up again from it in isInPlayerSight
     * after a reload.
     */
    private Player targetPlayer;
    /**
     * Once true, m_8119_ stops calling isInPlayerSight altogether, so the face can trigger at most
     * one sound.
     */
    private boolean hasSounded = false;
    private boolean hasImmobilizedPlayer = false;
    /**
     * Copy of the synced index, kept so m_7380_ can save it; getTexture reads the synced value
     * instead.
     */
    private int textureVariant = 0;
    private int soundVariant = 0;
    private UUID targetPlayerUUID;
    /**
     * Set the first time either sight ray is clear, saved and loaded, and never set back to false
     * here.
     */
    private boolean isVisible = false;
    private BlockPos lightBlockPos = null;
    /**
     * Not saved, so a face that was reloaded restores this initial state when its light is
     * removed.
     */
    private BlockState replacedState = Blocks.f_50016_.m_49966_();
    private boolean hasPlacedLight = false;

    /**
     * Written only by isInPlayerSight after the cone and range tests pass, so these keep the last
     * such result until the next one.
     */
    private boolean topRaycastObstructed = false;
    private boolean bottomRaycastObstructed = false;

    private int debugTicks = 0;
    private boolean debugEnabled = false;

    /**
     * The ten bundled faces come first and the external ones are appended after them, so the
     * synced index 0 to 9 always names the same bundled face.
     */
    private static List<ResourceLocation> initializeTextures() {
        List<ResourceLocation> textures = new ArrayList<>();

        textures.addAll(Arrays.asList(
                new ResourceLocation("horrid_faces", "textures/entity/jumpscare/face1.png"),
                new ResourceLocation("horrid_faces", "textures/entity/jumpscare/face2.png"),
                new ResourceLocation("horrid_faces", "textures/entity/jumpscare/face3.png"),
                new ResourceLocation("horrid_faces", "textures/entity/jumpscare/face4.png"),
                new ResourceLocation("horrid_faces", "textures/entity/jumpscare/face5.png"),
                new ResourceLocation("horrid_faces", "textures/entity/jumpscare/face6.png"),
                new ResourceLocation("horrid_faces", "textures/entity/jumpscare/face7.png"),
                new ResourceLocation("horrid_faces", "textures/entity/jumpscare/face8.png"),
                new ResourceLocation("horrid_faces", "textures/entity/jumpscare/face9.png"),
                new ResourceLocation("horrid_faces", "textures/entity/jumpscare/face10.png")
        ));

        textures.addAll(TextureLoader.loadExternalFaceTextures());

        return textures;
    }
    /**
     * Rebuilds the same ordered list on every reload-listener event and swaps it in; existing
     * faces keep their index, and getTexture falls back to 0 if the new list is shorter.
     */
    @SubscribeEvent
    public static void onResourceManagerReload(AddReloadListenerEvent event) {
        List<ResourceLocation> textures = new ArrayList<>();
        textures.addAll(Arrays.asList(
                new ResourceLocation("horrid_faces", "textures/entity/jumpscare/face1.png"),
                new ResourceLocation("horrid_faces", "textures/entity/jumpscare/face2.png"),
                new ResourceLocation("horrid_faces", "textures/entity/jumpscare/face3.png"),
                new ResourceLocation("horrid_faces", "textures/entity/jumpscare/face4.png"),
                new ResourceLocation("horrid_faces", "textures/entity/jumpscare/face5.png"),
                new ResourceLocation("horrid_faces", "textures/entity/jumpscare/face6.png"),
                new ResourceLocation("horrid_faces", "textures/entity/jumpscare/face7.png"),
                new ResourceLocation("horrid_faces", "textures/entity/jumpscare/face8.png"),
                new ResourceLocation("horrid_faces", "textures/entity/jumpscare/face9.png"),
                new ResourceLocation("horrid_faces", "textures/entity/jumpscare/face10.png")
        ));

        textures.addAll(TextureLoader.loadExternalFaceTextures());

        updateTextureList(textures);
    }
    /**
     * Filled when the class is initialised, which is also when TextureLoader is first asked for
     * external textures.
     */
    private static List<ResourceLocation> TEXTURE_VARIANTS = initializeTextures();
    /**
     * Carries the chosen index from server to client, where getTexture turns it into a texture.
     */
    private static final EntityDataAccessor<Integer> DATA_TEXTURE_VARIANT =
            SynchedEntityData.m_135353_(FaceEntity.class, EntityDataSerializers.f_135028_);

    /**
     * A null list is ignored and the previous one kept; any other list, even an empty one, is
     * stored by reference, and an empty one makes the spawning constructor's nextInt(0) throw
     * IllegalArgumentException.
     */
    public static void updateTextureList(List<ResourceLocation> textures) {
        if (textures != null) {
            TEXTURE_VARIANTS = textures;
        }
    }

    /**
     * Used by the entity type factory; it picks no texture, so the synced variant stays at the 0
     * given in m_8097_ until data is loaded or received.
     */
    public FaceEntity(EntityType<? extends FaceEntity> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
    }
    /**
     * Picks an index in [0, size), e.g. 0 to 11 with two external textures. A null target stores
     * no UUID, so isInPlayerSight always returns false and the face only waits out its lifespan.
     */
    public FaceEntity(Level level, double x, double y, double z, Player targetPlayer) {
        this(JUMPSCARE.get(), level);
        this.m_6034_(x, y, z);
        this.targetPlayer = targetPlayer;
        if (targetPlayer != null) {
            this.targetPlayerUUID = targetPlayer.m_20148_();
        }
        Random rand = new Random();
        int variant = rand.nextInt(TEXTURE_VARIANTS.size());
        this.f_19804_.m_135381_(DATA_TEXTURE_VARIANT, variant);
        this.textureVariant = variant;

        if (debugEnabled) {
            System.out.println("FaceEntity: Selected texture variant " + variant + " -> " + TEXTURE_VARIANTS.get(variant));
        }
    }
    /**
     * x and z are centred in the block, e.g. position (10, 64, -3) outdoors with sky light 15
     * gives (10.5, 64.5, -2.5). The face is added to the level before it is returned, so a chained
     * setLifespan applies to the live entity.
     */
    public static FaceEntity spawn(Level level, BlockPos position, Player target) {
        double x = position.m_123341_() + 0.5;
        double y;
        // Outdoors the face floats half a block up; under a ceiling with open space below it drops one block
        if (level.m_45517_(LightLayer.SKY, position) >= 13) {
            y = position.m_123342_() + 0.5;
        } else if (!level.m_46859_(position.m_7494_()) && level.m_46859_(position.m_7495_())) {
            y = position.m_123342_() - 1;
        } else {
            y = position.m_123342_();
        }

        double z = position.m_123343_() + 0.5;

        FaceEntity entity = new FaceEntity(level, x, y, z, target);

        if (target != null) {
            Vec3 playerPos = target.m_20182_();
            Vec3 entityPos = new Vec3(x, y, z);
            // The yaw is atan2(dz, dx) in degrees minus 90: a player due +z gives atan2(1, 0) =
            // 90, so yaw 0; a player due +x gives atan2(0, 1) = 0, so yaw -90.
            Vec3 direction = playerPos.m_82546_(entityPos).m_82541_();
            float yaw = (float) Math.toDegrees(Math.atan2(direction.f_82481_, direction.f_82479_)) - 90.0F;
            entity.m_146922_(yaw);
        }

        level.m_7967_(entity);
        return entity;
    }
    /**
     * Returns this for chaining. A value of zero or below never counts down in m_8119_, so such a
     * face never expires by lifespan.
     */
    public FaceEntity setLifespan(int ticks) {
        this.lifespan = ticks;
        return this;
    }
    /**
     * Runs every tick until it succeeds. If the block is neither m_60795_ nor m_247087_, nothing
     * is placed, hasPlacedLight stays false and the next tick tries again.
     */
    private void placeLightBlock() {
        if (hasPlacedLight || m_9236_().m_5776_()) return;

        // Math.floor before the int cast maps negative coordinates to the right block: x = -2.5
        // gives -3, while a plain cast would give -2.
        BlockPos pos = new BlockPos(
                (int) Math.floor(this.m_20185_()),
                (int) Math.floor(this.m_20186_()),
                (int) Math.floor(this.m_20189_())
        );

        if (m_9236_().m_8055_(pos).m_60795_() ||
                m_9236_().m_8055_(pos).m_247087_()) {

            // LightBlock.f_153657_ is set to 5 on the placed light block.
            BlockState lightBlockState = Blocks.f_152480_.m_49966_()
                    .m_61124_(LightBlock.f_153657_, 5);

            // Read before the block is overwritten, so removeLightBlock can put back exactly what
            // was there.
            replacedState = m_9236_().m_8055_(pos);
            m_9236_().m_46597_(pos, lightBlockState);
            lightBlockPos = pos;
            hasPlacedLight = true;

            if (debugEnabled) {
                System.out.println("FaceEntity: Placed light block at " + pos);
            }
        }

    }
    /**
     * The flags are cleared even when the block was not restored, so a later call does nothing.
     */
    private void removeLightBlock() {
        if (!hasPlacedLight || lightBlockPos == null || m_9236_().m_5776_()) return;

        BlockState currentState = m_9236_().m_8055_(lightBlockPos);
        // The position gets back the block the light replaced (air after a reload) only if it
        // still holds the block type placed earlier. Anything put there since then is left alone.
        if (currentState.m_60734_() == Blocks.f_152480_) {
            m_9236_().m_46597_(lightBlockPos, replacedState);

            if (debugEnabled) {
                System.out.println("FaceEntity: Removed light block at " + lightBlockPos);
            }
        }

        hasPlacedLight = false;
        lightBlockPos = null;

    }
    private boolean isInPlayerSight() {
        // Covers faces loaded from save, where only the UUID is known; if the player isn't found,
        // the check simply fails this tick and retries on the next one.
        if (targetPlayer == null && targetPlayerUUID != null) {
            targetPlayer = this.m_9236_().m_46003_(targetPlayerUUID);
        }

        if (targetPlayer == null || !targetPlayer.m_6084_()) {
            return false;
        }

        Vec3 playerLookVec = targetPlayer.m_20252_(1.0F).m_82541_();
        Vec3 entityVec = new Vec3(
                this.m_20185_() - targetPlayer.m_20185_(),
                this.m_20188_() - targetPlayer.m_20188_(),
                this.m_20189_() - targetPlayer.m_20189_()
        ).m_82541_();

        double dotProduct = playerLookVec.m_82526_(entityVec);
        // The dot product of two unit vectors is the cosine of the angle between them, so 0.65
        // admits about 49.5 degrees off the look direction; a face 60 degrees off gives 0.5 and
        // fails.
        boolean inSight = dotProduct > 0.65;

        double distance = this.m_20270_(targetPlayer);
        // Distance must be strictly below 32 blocks, so a face at exactly 32 is out of range.
        boolean inRange = distance < 32;

        if (inSight && inRange) {
            Vec3 playerEyePos = new Vec3(targetPlayer.m_20185_(), targetPlayer.m_20188_(), targetPlayer.m_20189_());

            // Two rays aim 0.5 above and 0.5 below the face's m_20188_ point, so a face half
            // hidden behind a block edge still counts as seen.
            Vec3 entityTopPos = new Vec3(this.m_20185_(), this.m_20188_() + 0.5, this.m_20189_());
            Vec3 entityBottomPos = new Vec3(this.m_20185_(), this.m_20188_() - 0.5, this.m_20189_());

            ClipContext topClipContext = new ClipContext(
                    playerEyePos,
                    entityTopPos,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    targetPlayer
            );

            ClipContext bottomClipContext = new ClipContext(
                    playerEyePos,
                    entityBottomPos,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    targetPlayer
            );

            BlockHitResult topHitResult = this.m_9236_().m_45547_(topClipContext);
            BlockHitResult bottomHitResult = this.m_9236_().m_45547_(bottomClipContext);

            // Any result other than BLOCK, including a miss, counts as a clear line.
            boolean topLineOfSight = topHitResult.m_6662_() != HitResult.Type.BLOCK;
            boolean bottomLineOfSight = bottomHitResult.m_6662_() != HitResult.Type.BLOCK;

            topRaycastObstructed = !topLineOfSight;
            bottomRaycastObstructed = !bottomLineOfSight;

            // One clear ray is enough; info on which ray was blocked survives in the two fields
            // above.
            boolean lineOfSight = topLineOfSight || bottomLineOfSight;

            if (lineOfSight && !isVisible) {
                isVisible = true;
                return true;
            }
            return lineOfSight;
        }

        return false;

    }
    // 0 = clear, 1 = top ray blocked, 2 = bottom ray blocked, 3 = both blocked
    public int getRaycastObstructionInfo() {
        if (topRaycastObstructed && bottomRaycastObstructed) {
            return 3;
        } else if (topRaycastObstructed) {
            return 1;
        } else if (bottomRaycastObstructed) {
            return 2;
        } else {
            return 0;
        }
    }
    /**
     * Runs once per face because of hasImmobilizedPlayer. The lifespan becomes 50 whatever
     * remained, so 280 left drops to 50 and 10 left grows to 50; the 55-tick paralysis therefore
     * outlasts the face by 5 ticks.
     */
    private void applyJumpscareEffects() {
        if (targetPlayer != null && !hasImmobilizedPlayer) {
            this.lifespan = 50;
            targetPlayer.m_7292_(new MobEffectInstance(
                    Horrid_faces.PARALYSIS.get(),
                    55,
                    0,
                    false,
                    false
            ));
            hasImmobilizedPlayer = true;
            // If this branch is skipped, hasSounded stays false, so m_8119_ keeps running sight
            // checks every tick while hasImmobilizedPlayer stops the effects from repeating.
            if (!hasSounded && !m_9236_().f_46443_) {
                m_9236_().m_6263_(null, targetPlayer.m_20185_(), targetPlayer.m_20186_(), targetPlayer.m_20189_(),
                        SoundRegistry.JUMPSCARE.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
                hasSounded = true;
            }
            JumpscareSpawner.markJumpscareSpotted(targetPlayer);

        }
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_TEXTURE_VARIANT, 0);
    }
    /**
     * Each key is optional, and a missing one keeps the field's default. Setting the synced value
     * as well as the field makes a loaded face show its saved texture.
     */
    @Override
    protected void m_7378_(CompoundTag compound) {
        if (compound.m_128441_("Lifespan")) {
            this.lifespan = compound.m_128451_("Lifespan");
        }
        if (compound.m_128441_("HasSounded")) {
            this.hasSounded = compound.m_128471_("HasSounded");
        }
        if (compound.m_128441_("HasImmobilizedPlayer")) {
            this.hasImmobilizedPlayer = compound.m_128471_("HasImmobilizedPlayer");
        }
        if (compound.m_128441_("TextureVariant")) {
            this.textureVariant = compound.m_128451_("TextureVariant");
            this.f_19804_.m_135381_(DATA_TEXTURE_VARIANT, textureVariant);
        }
        if (compound.m_128441_("SoundVariant")) {
            this.soundVariant = compound.m_128451_("SoundVariant");
        }
        if (compound.m_128441_("IsVisible")) {
            this.isVisible = compound.m_128471_("IsVisible");
        }
        if (compound.m_128403_("TargetPlayer")) {
            this.targetPlayerUUID = compound.m_128342_("TargetPlayer");
        }
        if (compound.m_128441_("HasPlacedLight")) {
            this.hasPlacedLight = compound.m_128471_("HasPlacedLight");
        }
        // The light position is restored only when all three coordinates are present, matching how
        // m_7380_ writes them together.
        if (compound.m_128441_("LightBlockX") && compound.m_128441_("LightBlockY") && compound.m_128441_("LightBlockZ")) {
            int x = compound.m_128451_("LightBlockX");
            int y = compound.m_128451_("LightBlockY");
            int z = compound.m_128451_("LightBlockZ");
            this.lightBlockPos = new BlockPos(x, y, z);
        }

    }
    /**
     * Key names must match m_7378_ exactly; TargetPlayer and the light coordinates are left out
     * when their values are null.
     */
    @Override
    protected void m_7380_(CompoundTag compound) {
        compound.m_128405_("Lifespan", lifespan);
        compound.m_128379_("HasSounded", hasSounded);
        compound.m_128379_("HasImmobilizedPlayer", hasImmobilizedPlayer);
        compound.m_128405_("TextureVariant", textureVariant);
        compound.m_128405_("SoundVariant", soundVariant);
        compound.m_128379_("IsVisible", isVisible);
        if (targetPlayerUUID != null) {
            compound.m_128362_("TargetPlayer", targetPlayerUUID);
        }
        compound.m_128379_("HasPlacedLight", hasPlacedLight);
        if (lightBlockPos != null) {
            compound.m_128405_("LightBlockX", lightBlockPos.m_123341_());
            compound.m_128405_("LightBlockY", lightBlockPos.m_123342_());
            compound.m_128405_("LightBlockZ", lightBlockPos.m_123343_());
        }

    }
    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Sends the spawn through NetworkHooks so the client builds this custom entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Returns 2 by 2 for every pose.
        return EntityDimensions.m_20398_(2.0F, 2.0F);
    }
    @Override
    public float m_20236_(Pose pose) {
        return 1.0F;
    }
    /**
     * An index outside the list, e.g. 11 after the list shrinks to 10 entries, falls back to the
     * first bundled face.
     */
    public ResourceLocation getTexture() {
        int variant = this.getTextureVariant();

        if (variant < 0 || variant >= TEXTURE_VARIANTS.size()) {
            variant = 0;
        }

        return TEXTURE_VARIANTS.get(variant);
    }
    public int getTextureVariant() {
        return this.f_19804_.m_135370_(DATA_TEXTURE_VARIANT);
    }
    /**
     * Light placement runs before the countdown, and expiry returns before the sight check, so a
     * face never scares on the tick it disappears. A lifespan of 300 removes it on the 300th tick,
     * and a lifespan of 1 on the first.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();

        if (!hasPlacedLight) {
            placeLightBlock();
        }
        if (lifespan > 0) {
            lifespan--;
            if (lifespan <= 0) {
                removeLightBlock();
                this.m_146870_();
                return;
            }
        }

        if (!hasSounded && isInPlayerSight()) {
            applyJumpscareEffects();
        }
        // Prints state once every 20 ticks while debugging is on.
        if (debugEnabled) {
            debugTicks++;
            if (debugTicks >= 20) {
                debugTicks = 0;
                System.out.println("FaceEntity tick - Lifespan: " + lifespan +
                        ", HasSounded: " + hasSounded +
                        ", HasImmobilized: " + hasImmobilizedPlayer +
                        ", IsVisible: " + isVisible +
                        ", HasPlacedLight: " + hasPlacedLight);
            }
        }
    }
    @Override
    public void m_142687_(RemovalReason reason) {
        // removeLightBlock has its own guards, so the side check only skips the call. A face
        // unloaded with its chunk keeps its light, as its saved state says, until it expires.
        if (!m_9236_().f_46443_ && reason.m_146965_()) {
            removeLightBlock();
        }
        // The light is dealt with before the superclass removal runs.
        super.m_142687_(reason);
    }
}
