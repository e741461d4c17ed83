// Stand-in for the game's SoundEvents: the vanilla sound the mod plays.
package net.minecraft.sounds;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    private static final SoundEvent AMBIENT_CAVE = SoundEvent.m_262824_(new ResourceLocation("ambient.cave"));
    public static final Supplier<SoundEvent> f_11689_ = () -> AMBIENT_CAVE;
}
