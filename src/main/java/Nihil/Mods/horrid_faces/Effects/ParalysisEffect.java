/*
 * A harmful mob effect with the fixed colour 0x2B2B2B that adds no behaviour of its own.
 */
package Nihil.Mods.horrid_faces.Effects;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class ParalysisEffect extends MobEffect {
    public ParalysisEffect() {
        super(MobEffectCategory.HARMFUL, 0x2B2B2B);
    }
}
