/*
 * Declares the mod's sound events through a Forge deferred register in the "horrid_faces"
 * namespace, with registerSound building each id and queuing a supplier for it.
 */
package Nihil.Mods.horrid_faces.Registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class SoundRegistry {

    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "horrid_faces");

    private static RegistryObject<SoundEvent> registerSound(String name) {
        ResourceLocation id = new ResourceLocation("horrid_faces", name);
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(id));

    }

    /**
     * This must stay below SOUND_EVENTS, because static fields initialise in textual order and
     * registerSound would otherwise see a null register.
     */
    public static final RegistryObject<SoundEvent> JUMPSCARE = registerSound("jumpscare");

}
