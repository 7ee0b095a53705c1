// Stand-in of the game's EntityType for this project.
package net.minecraft.world.entity;

import java.util.Locale;
import java.util.function.BiFunction;

import org.jspecify.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.level.Level;

/** A kind of entity: its id, category and how to make one (none for players and unknown misc ids). */
public class EntityType<T extends Entity> {
    final Identifier id;
    private final MobCategory category;
    private final @Nullable BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(Identifier id, MobCategory category, @Nullable BiFunction<EntityType<T>, Level, T> factory) {
        this.id = id;
        this.category = category;
        this.factory = factory;
    }

    /** The type for a registry data entry; the Java class is picked by the id. */
    public static EntityType<?> fromData(Identifier id, MobCategory category) {
        return switch (id.toString()) {
            case "minecraft:lightning_bolt" -> new EntityType<LightningBolt>(id, category, LightningBolt::new);
            case "minecraft:arrow" -> new EntityType<AbstractArrow>(id, category, AbstractArrow::new);
            case "minecraft:item" -> new EntityType<ItemEntity>(id, category, ItemEntity::new);
            case "minecraft:tnt" -> new EntityType<PrimedTnt>(id, category, PrimedTnt::new);
            case "minecraft:fireball" -> new EntityType<LargeFireball>(id, category, LargeFireball::new);
            case "minecraft:snowball" -> new EntityType<Snowball>(id, category, Snowball::new);
            default -> new EntityType<Mob>(id, category, category == MobCategory.MISC ? null : Mob::new);
        };
    }

    public MobCategory getCategory() {
        return category;
    }

    public boolean canSummon() {
        // Only the player is refused here. The game also marks some other types, such as the
        // fishing bobber, as not summonable.
        return !id.toString().equals("minecraft:player");
    }

    /** A new entity of this type at 0 0 0, not yet in the level; null when this type cannot be made so. */
    public @Nullable T create(Level level, EntitySpawnReason reason) {
        return factory == null ? null : factory.apply(this, level);
    }

    /** Creates one at the block's bottom centre and adds it to the level. */
    public @Nullable T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        T entity = create(level, reason);
        if (entity == null) return null;
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addFreshEntity(entity);
        return entity;
    }

    /** "cave_spider" gives "Cave Spider". */
    String displayName() {
        StringBuilder name = new StringBuilder();
        for (String word : id.getPath().split("_")) {
            if (word.isEmpty()) continue;
            if (!name.isEmpty()) name.append(' ');
            name.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return name.toString();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
