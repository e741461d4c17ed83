package Nihil.Mods.horrid_faces.Events;

import Nihil.Mods.horrid_faces.Entities.FaceEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "horrid_faces")
public class JumpscareSpawner {

    // 설정값
    private static final int DAY_SPAWN_COUNT = 3;
    private static final int NIGHT_SPAWN_COUNT = 4;
    
    // 실제 시간 기반 스폰 간격
    private static final int MIN_SPAWN_INTERVAL_DAY = 3600;  // 3분 (180초 * 20틱)
    private static final int MAX_SPAWN_INTERVAL_DAY = 4800;  // 4분
    private static final int MIN_SPAWN_INTERVAL_NIGHT = 2400; // 2분 (더 강력한 밤)
    private static final int MAX_SPAWN_INTERVAL_NIGHT = 3600; // 3분
    
    private static final int AMBIENT_SOUND_LEAD_TIME = 100; // 소리는 스폰 5초 전에 재생
    private static final int SURFACE_Y_LEVEL = 63; // 해수면 레벨
    
    // 플레이어별 데이터 추적을 위한 Map
    private static final Map<UUID, PlayerJumpscareData> playerDataMap = new HashMap<>();
    private static final Random random = new Random();
    
    static {
        MinecraftForge.EVENT_BUS.register(JumpscareSpawner.class);
    }

    /**
     * 플레이어 데이터 관리 - 연결 종료 시 데이터 정리
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // A returning player gets new data and waits another 1200 ticks before the first face.
        playerDataMap.remove(event.getEntity().m_20148_());
    }
    
    /**
     * 메인 틱 핸들러 - 모든 플레이어의 공포감 상태 관리
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase runs, so each player is handled once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        
        MinecraftServer server = event.getServer();
        for (ServerLevel level : server.m_129785_()) {
            for (Player player : level.m_6907_()) {
                UUID playerID = player.m_20148_();
                // Data is keyed by UUID across all levels and created the first time a player is
                // seen.
                PlayerJumpscareData data = playerDataMap.computeIfAbsent(playerID, 
                    id -> createNewPlayerData(player));
                
                // 상태 1: 얼굴이 활성 상태이지만 인식되지 않음
                if (data.jumpscareActive && !data.jumpscareSpotted) {
                    long timeSinceSpawn = JumpscarePositionFinder.getTimeSinceLastJumpscare(player);
                    // 10초(20틱 * 10) 후 얼굴이 인식되지 않은 경우 제거
                    if (timeSinceSpawn > 200) {
                        data.jumpscareActive = false;
                        data.jumpscareSpotted = false;
                        data.nextJumpscareTime = calculateNextJumpscareTime(player);
                        JumpscarePositionFinder.saveLastJumpscareTime(player, level.m_46467_());
                    }
                }
                
                // 상태 2: 얼굴이 인식됨
                if (data.jumpscareActive && data.jumpscareSpotted) {
                    data.jumpscareActive = false;
                    data.jumpscareSpotted = false;
                    data.nextJumpscareTime = calculateNextJumpscareTime(player);
                }
                
                // 상태 3: 비활성 상태이므로 다음 얼굴이 나타날 때까지 타이머 업데이트
                if (!data.jumpscareActive) {
                    // 이벤트가 일어나기 5초 전에 앰비언트 사운드 재생
                    if (!data.ambientSoundPlayed && 
                        level.m_46467_() >= data.nextJumpscareTime - AMBIENT_SOUND_LEAD_TIME) {
                        playAmbientSounds(player);
                        data.ambientSoundPlayed = true;
                    }
                    
                    // 모든 조건이 충족되고 얼굴이 나타나야 하는 경우
                    if (level.m_46467_() >= data.nextJumpscareTime) {
                        if (shouldSpawnJumpscare(player)) {
                            spawnJumpscare(player);
                            data.jumpscareActive = true;
                            data.ambientSoundPlayed = false;
                        } else {
                            // 모든 조건이 충족되지 않으면 리셋하고 다음 체크 예약
                            data.nextJumpscareTime = level.m_46467_() + 600; // 30초 후 재시도
                            data.ambientSoundPlayed = false;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 검증 로직 - 공포 이벤트를 스폰해야 하는지 확인
     */
    private static boolean shouldSpawnJumpscare(Player player) {
        Level level = player.m_9236_();
        BlockPos playerPos = player.m_20183_();
        
        // 검증 #1: 낮에 밝은 지상 근처에 있는지 확인 (낮에만 적용)
        boolean isDay = level.m_46461_();
        boolean isOnSurface = playerPos.m_123342_() > SURFACE_Y_LEVEL;
        float skyLight = level.m_45517_(LightLayer.SKY, playerPos) / 15.0f;
        
        // Rejection needs all three conditions: daytime, Y above 63, and sky light of 13 or more
        // out of 15.
        if (isDay && isOnSurface && skyLight > 0.8f) {
            return false; // 너무 밝음
        }
        
        // 검증 #2: 유효한 스폰 위치를 찾을 수 있는지 확인
        BlockPos jumpscarePos = JumpscarePositionFinder.findBestJumpscarePosition(player, level);
        if (jumpscarePos == null) {
            return false; // 좋은 스폰 위치를 찾을 수 없음
        }
        
        return true;
    }
    
    /**
     * 앰비언트 사운드 재생
     */
    private static void playAmbientSounds(Player player) {
        Level level = player.m_9236_();
        if (level.f_46443_) return;
        
        // 플레이어 주변에 사운드 재생
        if (random.nextFloat() <= 0.8f) {
            level.m_6263_(
                null, 
                player.m_20185_(), 
                player.m_20186_(), 
                player.m_20189_(), 
                SoundEvents.f_11689_.get(), 
                SoundSource.AMBIENT, 
                0.5f, 
                0.8f + random.nextFloat() * 0.4f
            );
        }
    }
    
    /**
     * 점프스케어 생성
     */
    private static void spawnJumpscare(Player player) {
        Level level = player.m_9236_();
        if (level.f_46443_) return;
        
        // 점프스케어를 위한 최적의 위치 찾기
        BlockPos jumpscarePos = JumpscarePositionFinder.findBestJumpscarePosition(player, level);
        if (jumpscarePos == null) return; // 위치를 찾을 수 없는 경우
        
        // FaceEntity 생성
        FaceEntity entity = FaceEntity.spawn(level, jumpscarePos, player);
        
        // 마지막 점프스케어 시간 저장
        JumpscarePositionFinder.saveLastJumpscareTime(player, level.m_46467_());
        
        // 플레이어 데이터에 엔티티 ID 저장
        UUID playerID = player.m_20148_();
        // The entity id is stored only when the player already has data, which onServerTick
        // creates before calling this.
        if (playerDataMap.containsKey(playerID)) {
            playerDataMap.get(playerID).jumpscareEntityId = entity.m_19879_();
        }
    }
    
    /**
     * 다음 점프스케어 발생 시간 계산
     */
    private static long calculateNextJumpscareTime(Player player) {
        Level level = player.m_9236_();
        boolean isDay = level.m_46461_();
        
        // 낮 또는 밤에 따라 간격 결정
        int minInterval = isDay ? MIN_SPAWN_INTERVAL_DAY : MIN_SPAWN_INTERVAL_NIGHT;
        int maxInterval = isDay ? MAX_SPAWN_INTERVAL_DAY : MAX_SPAWN_INTERVAL_NIGHT;
        
        // 범위 내에서 랜덤한 시간 간격 계산
        int interval = minInterval + random.nextInt(maxInterval - minInterval + 1);
        
        // 현재 게임 시간에 간격을 더해 다음 스폰 시간 계산
        return level.m_46467_() + interval;
    }
    
    /**
     * 새 플레이어 데이터 생성
     */
    private static PlayerJumpscareData createNewPlayerData(Player player) {
        PlayerJumpscareData data = new PlayerJumpscareData();
        data.nextJumpscareTime = player.m_9236_().m_46467_() + 1200; // 1분 후에 스폰 시작
        return data;
    }
    
    /**
     * 플레이어 데이터 추적을 위한 내부 클래스
     */
    private static class PlayerJumpscareData {
        long nextJumpscareTime = 0;
        boolean jumpscareActive = false;
        boolean jumpscareSpotted = false; // 얼굴이 플레이어에게 인식되었는지
        boolean ambientSoundPlayed = false;
        int jumpscareEntityId = -1;
    }
    
    /**
     * 얼굴이 인식될 때 호출할 API
     * 얼굴 엔티티가 플레이어의 시야에 들어왔을 때 호출
     */
    public static void markJumpscareSpotted(Player player) {
        // Does nothing for a player without data. The flag takes effect on the next server tick,
        // and only while a face is active.
        UUID playerID = player.m_20148_();
        if (playerDataMap.containsKey(playerID)) {
            playerDataMap.get(playerID).jumpscareSpotted = true;
        }
    }
}
