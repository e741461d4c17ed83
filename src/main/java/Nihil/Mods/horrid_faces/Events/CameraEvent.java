/*
 * Client-side Forge event handlers that act while f_91074_ is non-null and m_21023_ reports
 * PARALYSIS: they pin the camera yaw and pitch to values captured on the first paralysed frame,
 * cancel cancelable input events when no f_91080_ screen is open, and clear the movement input.
 * The captured angles sit in two static fields shared across frames and are reset to zero once the
 * check fails, so the next paralysis captures fresh values.
 */
package Nihil.Mods.horrid_faces.Events;

import Nihil.Mods.horrid_faces.Horrid_faces;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "horrid_faces", value = Dist.CLIENT)
public class CameraEvent {
    
    /**
     * Zero in both fields serves as the "nothing captured" marker, so a player whose angles are
     * exactly 0 and 0 is simply recaptured each frame with the same values.
     */
    private static float lastYaw = 0;
    private static float lastPitch = 0;

    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent
    public static void onCameraSetup(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.m_91087_();
        
        // 조작 불능 상태일 때 시선 고정
        if (mc.f_91074_ != null && mc.f_91074_.m_21023_(Horrid_faces.PARALYSIS.get())) {
            if (lastYaw == 0 && lastPitch == 0) {
                lastYaw = mc.f_91074_.m_146908_();
                lastPitch = mc.f_91074_.m_146909_();
            }
            
            // 카메라와 플레이어 시점 모두 고정
            event.setYaw(lastYaw);
            event.setPitch(lastPitch);
            
            // 플레이어의 실제 회전도 고정
            mc.f_91074_.m_146922_(lastYaw);
            mc.f_91074_.m_146926_(lastPitch);
        } else {
            // 조작 가능 상태 복구
            if (lastYaw != 0 || lastPitch != 0) {
                lastYaw = 0;
                lastPitch = 0;
            }
        }
    }

    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent
    public static void onInput(InputEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        
        // 인벤토리 등의 UI가 활성화된 경우는 허용
        if (mc.f_91080_ != null) {
            // While f_91080_ is non-null, input passes through untouched even during paralysis.
            return;
        }
        
        if (mc.f_91074_ != null && mc.f_91074_.m_21023_(Horrid_faces.PARALYSIS.get())) {
            // Only cancelable subclasses are cancelled, because Forge throws when setCanceled is
            // called on a non-cancelable event.
            if (event.isCancelable()) {
                 event.setCanceled(true);
            }
        }
    }
    
    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent
    public static void onMovementInputUpdate(MovementInputUpdateEvent event) {
        if (event.getEntity().m_21023_(Horrid_faces.PARALYSIS.get())) {
            // Two numeric fields are zeroed and six flags cleared, overwriting whatever values the
            // input was given for this update.
            event.getInput().f_108566_ = 0;
            event.getInput().f_108567_ = 0;
            event.getInput().f_108568_ = false;
            event.getInput().f_108569_ = false;
            event.getInput().f_108570_ = false;
            event.getInput().f_108571_ = false;
            event.getInput().f_108572_ = false;
            event.getInput().f_108573_ = false;
        }
    }
}
