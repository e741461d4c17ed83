/*
 * Checks how paralysis acts on the client. A frame taken while it is active fixes the view, and
 * later frames restore that view, cancel key and mouse input and keep the player in place. An open
 * screen still gets its input. Both tests share the static client, so whatever they change on it
 * is undone.
 */
package Nihil.Mods.horrid_faces.Events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Nihil.Mods.horrid_faces.Game;
import Nihil.Mods.horrid_faces.Horrid_faces;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.client.event.InputEvent;

class CameraEventTest {
    private final Game game = new Game(false);

    private void paralyse() {
        // 55 ticks at amplifier 0, with the ambient and visible flags off.
        game.player.m_7292_(new MobEffectInstance(Horrid_faces.PARALYSIS.get(), 55, 0, false, false));
    }

    @Test
    void paralysisHoldsTheViewCancelsInputAndStopsMovementUntilItEnds() {
        game.player.m_146922_(30);
        game.player.m_146926_(10);
        paralyse();
        // The first frame under paralysis records the view that is held from then on.
        Game.CLIENT.frame(Set.of(), List.of());
        game.player.m_146922_(90);
        game.player.m_146926_(-20);
        InputEvent.Key attack = new InputEvent.Key("attack");
        InputEvent.MouseButton use = new InputEvent.MouseButton(1);
        Game.CLIENT.frame(Set.of("forward", "left"), List.of(attack, use));
        assertEquals(30, game.player.m_146908_());
        assertEquals(10, game.player.m_146909_());
        assertEquals(30, Game.CLIENT.entityRenderDispatcher.f_114358_.getYaw());
        assertTrue(attack.isCanceled() && use.isCanceled());
        assertEquals(0.5, game.player.m_20185_());
        assertEquals(0.5, game.player.m_20189_());

        // After these 55 ticks the effect has ended: the set view sticks, input goes through, and
        // forward at view angle 90 moves the player from x 0.5 to 0.3.
        game.tick(55);
        game.player.m_146922_(90);
        InputEvent.Key free = new InputEvent.Key("attack");
        Game.CLIENT.frame(Set.of("forward"), List.of(free));
        assertEquals(90, game.player.m_146908_());
        assertFalse(free.isCanceled());
        assertEquals(0.3, game.player.m_20185_(), 1e-6);

        // The next paralysis holds the view it finds then, not the old one.
        paralyse();
        Game.CLIENT.frame(Set.of(), List.of());
        game.player.m_146922_(0);
        Game.CLIENT.frame(Set.of(), List.of());
        assertEquals(90, game.player.m_146908_());
    }

    @Test
    void anOpenScreenStillTakesInputWhileParalysed() {
        paralyse();
        Game.CLIENT.f_91080_ = new Screen();
        InputEvent.Key key = new InputEvent.Key("inventory");
        try {
            Game.CLIENT.frame(Set.of(), List.of(key));
        } finally {
            // Reset in finally so that a failed assertion cannot leave the screen open for later
            // tests.
            Game.CLIENT.f_91080_ = null;
        }
        assertFalse(key.isCanceled());
    }
}
