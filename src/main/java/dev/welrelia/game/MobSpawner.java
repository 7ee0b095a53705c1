package dev.welrelia.game;

import dev.welrelia.config.VoidConfig;
import dev.welrelia.core.IdPattern;
import dev.welrelia.ui.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.random.RandomGenerator;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/**
 * Spawns the weighted mobs from {@link VoidConfig.MobSpawns} near the players standing on the
 * platform. Every spawned mob is tagged {@value #TAG} so the match can count and clear them.
 * Mobs are placed only above solid blocks.
 */
final class MobSpawner {

    /** Entity tag marking a mob spawned by this mod. */
    static final String TAG = "welrelia_mob";

    private MobSpawner() {
    }

    /**
     * Attempts one spawn for a player, honoring the chance and the per-player cap.
     *
     * @return the spawned mob, or null if none (chance failed, capped, or no valid type or spot)
     */
    static @Nullable Mob trySpawn(ServerLevel level, ServerPlayer player, VoidConfig.MobSpawns cfg, RandomGenerator random) {
        // A cap of zero or less disables spawning entirely; the chance roll succeeds when the draw
        // in [0,1) falls below chancePerInterval.
        if (cfg.maxPerPlayer <= 0 || random.nextDouble() >= cfg.chancePerInterval) return null;

        // Only populate real platform: the spawn point must rest on solid ground.
        BlockPos feet = player.blockPosition();
        if (!isSolidGround(level, feet.below())) return null;

        // Skip when tagged mobs already crowd the area around the player.
        AABB near = player.getBoundingBox().inflate(cfg.spawnRadius + 6.0);
        if (level.getEntitiesOfClass(Mob.class, near, m -> m.entityTags().contains(TAG)).size() >= cfg.maxPerPlayer) return null;

        EntityType<?> type = pickType(level, cfg.mobs, random);
        BlockPos cell = pickCell(level, feet, cfg.spawnRadius, random);
        if (type == null || cell == null) return null;

        Entity entity = type.spawn(level, cell, EntitySpawnReason.EVENT);
        if (!(entity instanceof Mob mob)) {
            // A spawned non-Mob entity cannot be tagged or counted, so it is removed at once.
            if (entity != null) entity.discard(); // spawned but not a Mob
            return null;
        }
        mob.addTag(TAG);
        // Persistence keeps tagged mobs from despawning, so clear and the cap always find them.
        mob.setPersistenceRequired();
        // Monsters target the player right away.
        if (type.getCategory() == MobCategory.MONSTER) mob.setTarget(player);

        Messages.actionBar(player, Messages.text("A ", ChatFormatting.RED)
                .append(mob.getName().copy().withStyle(ChatFormatting.RED, ChatFormatting.BOLD))
                .append(Messages.text(" appeared on your platform!", ChatFormatting.RED)));
        Messages.sound(player, SoundEvents.ENDERMAN_TELEPORT, 0.6f, 0.8f);
        return mob;
    }

    /** Weighted pick among the spawnable entity types; null when none are valid. */
    static @Nullable EntityType<?> pickType(ServerLevel level, Map<String, Integer> weights, RandomGenerator random) {
        List<EntityType<?>> types = new ArrayList<>();
        List<Integer> cumulative = new ArrayList<>();
        int total = 0;
        for (Map.Entry<String, Integer> entry : weights.entrySet()) {
            var id = Identifier.tryParse(IdPattern.normalize(entry.getKey()));
            int weight = entry.getValue() == null ? 0 : entry.getValue();
            if (id == null || weight <= 0) continue;
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
            if (type == null || !type.canSummon()) continue;
            // A type is skipped if its id is unparsable, its weight is zero or null, it cannot be
            // summoned, it is MISC, or it is a monster on Peaceful.
            if (type.getCategory() == MobCategory.MISC) continue; // misc entities are not spawned
            if (type.getCategory() == MobCategory.MONSTER && level.getDifficulty() == Difficulty.PEACEFUL) continue;
            total += weight;
            types.add(type);
            cumulative.add(total);
        }
        if (types.isEmpty()) return null;
        // Cumulative bounds pick a type in proportion to its weight. For weights 3 and 1, total is
        // 4; rolls 0 through 2 give the first type and a roll of 3 gives the second.
        int roll = random.nextInt(total);
        for (int i = 0; i < types.size(); i++) {
            if (roll < cumulative.get(i)) return types.get(i);
        }
        // Reached only if the roll exceeds every bound, which the strict bound total prevents; it
        // stays as a fallback return.
        return types.getLast();
    }

    /** A random open cell within {@code radius} of the player's feet; mobs stay off the player's column. */
    static @Nullable BlockPos pickCell(ServerLevel level, BlockPos feet, int radius, RandomGenerator random) {
        List<BlockPos> candidates = new ArrayList<>();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // The player's own column is excluded so a mob never spawns inside the player.
                if (dx == 0 && dz == 0) continue;
                BlockPos cell = feet.offset(dx, 0, dz);
                if (isSolidGround(level, cell.below()) && isOpen(level, cell) && isOpen(level, cell.above())) {
                    candidates.add(cell);
                }
            }
        }
        if (candidates.isEmpty()) return null; // no open cell: no spawn
        return candidates.get(random.nextInt(candidates.size()));
    }

    private static boolean isSolidGround(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).isCollisionShapeFullBlock(level, pos);
    }

    private static boolean isOpen(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).getCollisionShape(level, pos).isEmpty();
    }

    /** Discards every mob tagged by this mod within {@code radius} of the center, over the full build height. */
    static int clear(ServerLevel level, int centerX, int centerZ, int radius) {
        // The box spans the whole build height, so mobs that fell or climbed are still cleared;
        // the top bound is maxY + 1 so the highest layer is included.
        AABB box = new AABB(centerX - radius, level.getMinY(), centerZ - radius,
                centerX + radius, level.getMaxY() + 1, centerZ + radius);
        List<Mob> mobs = level.getEntitiesOfClass(Mob.class, box, m -> m.entityTags().contains(TAG));
        mobs.forEach(Entity::discard);
        return mobs.size();
    }
}
