/*
 * Entry point of the horrid_faces mod. It declares a deferred register for mob effects that holds
 * the paralysis effect. Its constructor attaches that register, the entity register and the sound
 * register to the mod event bus. The constructor also adds a common-setup listener that calls
 * JumpscareTester.init, and registers the instance on the Forge game bus.
 */
package Nihil.Mods.horrid_faces;

import Nihil.Mods.horrid_faces.Effects.ParalysisEffect;
import Nihil.Mods.horrid_faces.Entities.FaceEntity;
import Nihil.Mods.horrid_faces.Events.JumpscareTester;
import Nihil.Mods.horrid_faces.Registry.SoundRegistry;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("horrid_faces")
public class Horrid_faces {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS,"horrid_faces");
    /**
     * PARALYSIS resolves to an effect only after MOB_EFFECTS has been attached to the mod bus and
     * the registry has been filled.
     */
    public static final RegistryObject<MobEffect> PARALYSIS = MOB_EFFECTS.register("paralysis", ParalysisEffect::new);

    public Horrid_faces() {

        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        //Register Entities
        FaceEntity.ENTITIES.register(modEventBus);

        // Register the setup method for modloading
        modEventBus.addListener(this::setup);

        // Register ourselves for server, other game events we are interested in
        MinecraftForge.EVENT_BUS.register(this);

        //Register Sounds
        SoundRegistry.SOUND_EVENTS.register(modEventBus);

        //Register Effects
        MOB_EFFECTS.register(modEventBus);

    }

    /**
     * Runs in the common setup phase, after the constructor has attached the registers.
     */
    private void setup(final FMLCommonSetupEvent event)  {
        JumpscareTester.init();
    }


}
