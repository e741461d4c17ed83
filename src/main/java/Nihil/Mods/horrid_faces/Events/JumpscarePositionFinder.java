/*
 * Picks a block position for a jumpscare face near a player, and stores or reads the time of the
 * last jumpscare in the player's persistent data. findBestJumpscarePosition walks square rings 5
 * to 16 blocks out at seven heights around eye level. It keeps empty cells with at least one
 * non-empty, occluding neighbour, and scores each one by view angle, light, wall layout and the
 * blocks along the sight line. Scores above 0.4 go into a shared queue held at 40 entries; one of
 * the ten best is returned at random, or a look-based fallback position when none qualify.
 */
package Nihil.Mods.horrid_faces.Events;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

/**
 * 점프스케어 얼굴이 나타날 위치를 결정합니다.
 */
public class JumpscarePositionFinder {
    private static final int CHECK_RADIUS = 15;
    private static final int MIN_DISTANCE = 5;
    private static final int MAX_DISTANCE = 16;
    /**
     * Normalized light between 0.3 and 0.6, about 4.5 to 9 on the 0 to 15 scale, earns the full
     * light score.
     */
    private static final float MIN_LIGHT_LEVEL = 0.3f;
    private static final float MAX_LIGHT_LEVEL = 0.6f;
    /**
     * Stored inside the "PlayerPersisted" compound of the player's persistent data; its value is
     * whatever time the caller passes to saveLastJumpscareTime.
     */
    private static final String LAST_JUMPSCARE_TAG = "LastJumpscareTime";
    /**
     * Shared by the final candidate pick and by the fallback's choice of side.
     */
    private static final Random random = new Random();
    
    // 좋은 위치를 조기에 찾음
    private static final int MAX_GOOD_CANDIDATES = 20;
    /**
     * Stopping early needs at least 20 queued candidates and a head score of at least 0.7, checked
     * only after all seven layers of a ring distance.
     */
    private static final float GOOD_CANDIDATE_THRESHOLD = 0.7f;

    /**
     * 점수를 기준으로 최상의 위치를 찾습니다.
     */
    public static BlockPos findBestJumpscarePosition(Player player, Level level) {
        Vec3 playerPos = player.m_20182_();
        BlockPos playerBlockPos = player.m_20183_();
        
        // 최상의 후보들을 저장하기 위해 우선순위 큐 사용
        PriorityQueue<JumpscareCandidate> topCandidates = new PriorityQueue<>(
            Comparator.comparingDouble(c -> -c.score)
        );
        
        // 블록 조회용 래퍼
        BlockStateCache blockCache = new BlockStateCache(level);
        
        // 가까운 거리부터 차례로 그리드 검색
        for (int dist = MIN_DISTANCE; dist <= MAX_DISTANCE; dist++) {
            // Seven layers from three below to three above eye level: with feet at y 64.0 and
            // m_20192_ at 1.62, floor(64 + y + 1.62) gives layers 62 to 68.
            for (int y = -3; y <= 3; y++) {
                int posY = (int) Math.floor(playerPos.f_82480_ + y + player.m_20192_());
                
                // 주어진 Y 레벨과 거리에서 위치 확인
                searchDistanceRing(dist, posY, player, playerBlockPos, level, 
                                  topCandidates, blockCache);
            }
            
            // 충분한 좋은 후보를 찾았다면 조기에 중단
            if (topCandidates.size() >= MAX_GOOD_CANDIDATES && 
                topCandidates.peek().score >= GOOD_CANDIDATE_THRESHOLD) {
                // Closer rings are always searched first, so stopping here only skips farther
                // distances.
                break;
            }
        }
        
        if (topCandidates.isEmpty()) {
            // Reached when nothing in any ring scored above 0.4; the fallback comes from the look
            // vector alone and checks no blocks.
            return getFallbackPosition(player);
        }
        
        // 상위 후보에서 무작위 선택 (최고가 아닌)
        int selectFromTop = Math.min(topCandidates.size(), 10);
        // Polling removes entries from highest score downward, so the array holds up to ten of the
        // best, with index 0 the highest.
        JumpscareCandidate[] bestCandidates = new JumpscareCandidate[selectFromTop];
        for (int i = 0; i < selectFromTop; i++) {
            bestCandidates[i] = topCandidates.poll();
        }
        
        // Uniform choice: with 25 queued, only the top ten can be picked, each with chance 1/10.
        return bestCandidates[random.nextInt(selectFromTop)].position;
    }
    
    /**
     * 특정 거리와 Y 레벨에서 위치 확인
     */
    private static void searchDistanceRing(int dist, int posY, Player player, 
                                         BlockPos playerBlockPos, Level level,
                                         PriorityQueue<JumpscareCandidate> candidates,
                                         BlockStateCache blockCache) {
        Vec3 playerPos = player.m_20182_();
        
        for (int x = -dist; x <= dist; x++) {
            for (int z = -dist; z <= dist; z++) {
                // 테두리만 확인 (모든 사각형이 아닌)
                if (Math.abs(x) != dist && Math.abs(z) != dist) {
                    // Only the square's border at Chebyshev distance dist is kept: for dist 5 that
                    // is 11*11 - 9*9 = 40 cells per layer.
                    continue;
                }
                
                // Offsets are added to the exact position and then floored, while the distance
                // gate below measures from playerBlockPos.
                int posX = (int) Math.floor(playerPos.f_82479_ + x);
                int posZ = (int) Math.floor(playerPos.f_82481_ + z);
                BlockPos pos = new BlockPos(posX, posY, posZ);
                
                // 너무 가깝거나 먼 위치 빠르게 제외
                double distSq = pos.m_123331_(playerBlockPos);
                // Squared-distance gate of 25 to 256: an offset of (12, 0, 12) gives 288 and is
                // dropped, so the outer rings keep only the cells nearer the axes.
                if (distSq < MIN_DISTANCE * MIN_DISTANCE || distSq > MAX_DISTANCE * MAX_DISTANCE) {
                    continue;
                }
                
                // 기본 타당성 확인
                if (!blockCache.isEmptyBlock(pos) || 
                    !isPotentialPosition(pos, blockCache)) {
                    // Cheap filter before scoring: the cell must be empty and touch at least one
                    // occluding neighbour.
                    continue;
                }
                
                // 이 위치의 점수 평가
                float score = evaluatePosition(pos, player, level, blockCache);
                if (score > 0.4f) { // 최소 임계값
                    candidates.add(new JumpscareCandidate(pos, score));
                    
                    // 큐가 너무 커지지 않도록 제한
                    if (candidates.size() > 2 * MAX_GOOD_CANDIDATES) {
                        // The queue head is the highest score, so the lowest is found with a
                        // linear stream scan and removed; after each add the size is back to at
                        // most 40.
                        candidates.remove(candidates.stream().min(Comparator.comparingDouble(c -> c.score)).get());
                    }
                }
            }
        }
    }
    
    /**
     * 가능한 얼굴 위치를 빠르게 확인 (가리는 블록을 찾으면 조기 반환)
     */
    private static boolean isPotentialPosition(BlockPos pos, BlockStateCache blockCache) {
        // 각 인접 위치에 한 번만 접근
        BlockPos[] adjacentPositions = {
            pos.m_122012_(), pos.m_122019_(), pos.m_122029_(), pos.m_122024_()
        };
        
        // Returns at the first neighbour that is non-empty and canOcclude; a cell with no such
        // neighbour is never scored.
        for (BlockPos adjacent : adjacentPositions) {
            if (!blockCache.isEmptyBlock(adjacent) && 
                blockCache.canOcclude(adjacent)) {
                return true; // 하나만 찾으면 충분
            }
        }
        
        return false;
    }
    
    /**
     * 위치 점수 평가
     */
    private static float evaluatePosition(BlockPos pos, Player player, Level level, 
                                        BlockStateCache blockCache) {
        // Weighted sum of four parts, each 0 to 1, with weights 0.3, 0.2, 0.3 and 0.2, so the
        // total tops out at 1.0.
        float score = 0f;
        Vec3 playerPos = player.m_20182_();
        Vec3 playerEyePos = new Vec3(playerPos.f_82479_, playerPos.f_82480_ + player.m_20192_(), playerPos.f_82481_);
        Vec3 playerLook = player.m_20154_();
        
        // 1. 시야 평가 (30%)
        Vec3 posVec = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        // Unit direction from the eye to the block centre; its dot with m_20154_ drives the angle
        // score.
        Vec3 toPos = posVec.m_82546_(playerEyePos).m_82541_();
        float dotProduct = (float)toPos.m_82526_(playerLook);
        float angleScore;
        
        if (dotProduct > 0) {
            float angle = (float)Math.toDegrees(Math.acos(dotProduct));
            // The score rises to 1 at 30 degrees, stays at 1 up to 70, then falls to 0 at 90: 15
            // degrees gives 0.5, and so does 80.
            if (angle < 30.0f) {
                angleScore = angle / 30.0f;
            } else if (angle > 70.0f) {
                angleScore = 1.0f - (angle - 70.0f) / 20.0f;
            } else {
                angleScore = 1.0f;
            }
        } else {
            // At or behind perpendicular: dot 0 gives 0.15, and dot -0.3 or lower gives 0.
            angleScore = Math.max(0, (dotProduct + 0.3f) * 0.5f);
        }
        score += angleScore * 0.3f;
        
        // 2. 조도 (20%)
        float lightLevel = getLightLevel(level, pos);
        float lightScore;
        if (lightLevel < MIN_LIGHT_LEVEL) {
            // Light 0.15 gives 0.5 here; on the bright side, light 0.8 gives 1 - 0.2/0.4 = 0.5,
            // and full light gives 0.
            lightScore = lightLevel / MIN_LIGHT_LEVEL;
        } else if (lightLevel > MAX_LIGHT_LEVEL) {
            lightScore = 1.0f - Math.min(1.0f, (lightLevel - MAX_LIGHT_LEVEL) / (1.0f - MAX_LIGHT_LEVEL));
        } else {
            lightScore = 1.0f;
        }
        score += lightScore * 0.2f;
        
        // 3. 모서리 평가 (30%) + 숨김 (20%) 결합
        float[] cornerAndOcclusionScores = calculateCornerAndOcclusionScores(
            pos, player, level, blockCache);
        
        score += cornerAndOcclusionScores[0] * 0.3f; // 모서리 점수
        score += cornerAndOcclusionScores[1] * 0.2f; // 숨김 점수
        
        return score;
    }
    
    /**
     * 한 번의 패스로 모서리 구조와 숨김을 모두 평가
     */
    private static float[] calculateCornerAndOcclusionScores(
            BlockPos pos, Player player, Level level, BlockStateCache blockCache) {
        
        float[] results = new float[2]; // [0]은 모서리 점수, [1]은 숨김 점수
        
        int solidBlocksCount = 0;
        // Same neighbour test as isPotentialPosition, so for any scored position at least one of
        // the four flags is true.
        boolean hasNorth = !blockCache.isEmptyBlock(pos.m_122012_()) && 
                          blockCache.canOcclude(pos.m_122012_());
        boolean hasSouth = !blockCache.isEmptyBlock(pos.m_122019_()) && 
                          blockCache.canOcclude(pos.m_122019_());
        boolean hasEast = !blockCache.isEmptyBlock(pos.m_122029_()) && 
                         blockCache.canOcclude(pos.m_122029_());
        boolean hasWest = !blockCache.isEmptyBlock(pos.m_122024_()) && 
                         blockCache.canOcclude(pos.m_122024_());
        
        if (hasNorth) solidBlocksCount++;
        if (hasSouth) solidBlocksCount++;
        if (hasEast) solidBlocksCount++;
        if (hasWest) solidBlocksCount++;
        
        // 모서리 점수 계산
        if (solidBlocksCount == 2) {
            // Two walls count as a corner when one comes from north/south and one from east/west;
            // north with south, or east with west, scores 0.7.
            if ((hasNorth && hasEast) || (hasNorth && hasWest) || 
                (hasSouth && hasEast) || (hasSouth && hasWest)) {
                results[0] = 1.0f; // 모서리
            } else {
                results[0] = 0.7f; // 이상적이지 않지만 허용 가능
            }
        } else if (solidBlocksCount == 1) {
            results[0] = 0.4f; // 단일 면
        } else if (solidBlocksCount >= 3) {
            // Three or four walls score below a single wall, so enclosed pockets rank under open
            // corners.
            results[0] = 0.3f; // 3면 이상
        } else {
            results[0] = 0.0f; // 솔리드 면 없음
        }
        
        // 숨김 점수 계산
        Vec3 playerEyePos = new Vec3(
            player.m_20185_(), 
            player.m_20186_() + player.m_20192_(), 
            player.m_20189_()
        );
        Vec3 targetPos = new Vec3(
            pos.m_123341_() + 0.5, 
            pos.m_123342_() + 0.5, 
            pos.m_123343_() + 0.5
        );
        
        // The length is taken before normalizing, so distance is the true eye-to-centre span.
        Vec3 direction = targetPos.m_82546_(playerEyePos);
        double distance = direction.m_82553_();
        direction = direction.m_82541_();
        
        // 시선을 0.5 간격으로 샘플링
        int blocksInPath = 0;
        int maxBlocks = 2; // 이를 초과하면 조기 종료
        
        // Samples every 0.5 but skips the last half block, so the target cell is not counted:
        // distance 6 samples d = 0.5 to 5.0, ten points.
        for (double d = 0.5; d < distance - 0.5; d += 0.5) {
            Vec3 checkPoint = playerEyePos.m_82549_(direction.m_82490_(d));
            BlockPos checkPos = new BlockPos(
                (int) Math.floor(checkPoint.f_82479_),
                (int) Math.floor(checkPoint.f_82480_),
                (int) Math.floor(checkPoint.f_82481_)
            );
            
            // This counts samples, not distinct blocks, so two samples in the same non-empty cell
            // add two.
            if (!blockCache.isEmptyBlock(checkPos)) {
                blocksInPath++;
                // The count stops at 3, which already selects the lowest score.
                if (blocksInPath > maxBlocks) {
                    break;
                }
            }
        }
        
        if (blocksInPath == 0) {
            results[1] = 0.6f; // 가시적이지만 약간 열림
        } else if (blocksInPath == 1) {
            results[1] = 1.0f; // 하나의 블록으로 최적의 숨김
        } else {
            results[1] = 0.3f; // 너무 닫힘
        }
        
        return results;
    }
    
    // 블록 빛과 하늘 빛 중 큰 값을 0~1로 정규화
    private static float getLightLevel(Level level, BlockPos pos) {
        int blockLight = level.m_45517_(LightLayer.BLOCK, pos);
        // Sky light is reduced by m_7445_ before the max, so it can fall to zero or below and
        // block light then decides.
        int skyLight = level.m_45517_(LightLayer.SKY, pos) - level.m_7445_();
        int combinedLight = Math.max(blockLight, skyLight);
        
        // Dividing by 15 maps full light to 1.0: block light 9 gives 0.6, the top of the ideal
        // band.
        return combinedLight / 15.0f;
    }
    
    // 유효한 후보가 없을 때의 폴백 위치
    private static BlockPos getFallbackPosition(Player player) {
        Vec3 lookVec = player.m_20154_();
        // Crossing the look vector with world up gives a horizontal side vector, which is negated
        // half the time.
        Vec3 rightVec = lookVec.m_82537_(new Vec3(0, 1, 0)).m_82541_();
        if (random.nextBoolean()) {
            rightVec = rightVec.m_82490_(-1);
        }
        
        // Moves 0.7*16 = 11.2 along the look and 0.6*16 = 9.6 to the side, then up by 0.8 of
        // m_20192_; for a level, unit look that is about 14.8 blocks away horizontally.
        Vec3 position = player.m_20182_()
            .m_82549_(lookVec.m_82490_(MAX_DISTANCE * 0.7))
            .m_82549_(rightVec.m_82490_(MAX_DISTANCE * 0.6))
            .m_82520_(0, player.m_20192_() * 0.8, 0);
        
        // Each coordinate is floored, so negative fractions round toward negative infinity rather
        // than toward zero.
        return new BlockPos((int) Math.floor(position.f_82479_), (int) Math.floor(position.f_82480_), (int) Math.floor(position.f_82481_));
    }
    
    // 타이밍 관리 메서드
    public static void saveLastJumpscareTime(Player player, long time) {
        CompoundTag persistentData = player.getPersistentData();
        CompoundTag data = persistentData.m_128469_("PlayerPersisted");
        data.m_128356_(LAST_JUMPSCARE_TAG, time);
        // Putting the compound back under the same key makes the write land even if m_128469_
        // handed back a compound not yet attached.
        persistentData.m_128365_("PlayerPersisted", data);
    }
    
    public static long getTimeSinceLastJumpscare(Player player) {
        CompoundTag persistentData = player.getPersistentData();
        CompoundTag data = persistentData.m_128469_("PlayerPersisted");
        
        if (!data.m_128441_(LAST_JUMPSCARE_TAG)) {
            // With no stored time, Long.MAX_VALUE makes any "elapsed more than N" check pass.
            return Long.MAX_VALUE;
        }
        
        long lastJumpscareTime = data.m_128454_(LAST_JUMPSCARE_TAG);
        // Elapsed time is measured against m_46467_ of the player's level, so saved times must
        // come from the same clock for the difference to mean anything.
        return player.m_9236_().m_46467_() - lastJumpscareTime;
    }
    
    // 월드 블록 조회를 감싸는 클래스
    private static class BlockStateCache {
        /**
         * Despite the class name, nothing is stored between calls; each query goes straight to the
         * level.
         */
        private final Level level;
        
        public BlockStateCache(Level level) {
            this.level = level;
        }
        
        public boolean isEmptyBlock(BlockPos pos) {
            return level.m_46859_(pos);
        }
        
        public boolean canOcclude(BlockPos pos) {
            return level.m_8055_(pos).m_60815_();
        }
    }
    
    // 후보 추적을 위한 내부 클래스
    private static class JumpscareCandidate {
        final BlockPos position;
        /**
         * Only score orders the queue, highest first; equal scores keep no particular order.
         */
        final float score;
        
        JumpscareCandidate(BlockPos position, float score) {
            this.position = position;
            this.score = score;
        }
    }
}
