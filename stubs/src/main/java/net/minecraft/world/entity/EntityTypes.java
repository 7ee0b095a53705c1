// Stand-in of the game's EntityTypes for this project.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;

/** The entity types from the registry; the stand-in's own entity classes use the ones below LIGHTNING_BOLT. */
public final class EntityTypes {
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = get("lightning_bolt");
    public static final EntityType<Player> PLAYER = get("player");
    public static final EntityType<ItemEntity> ITEM = get("item");
    public static final EntityType<PrimedTnt> TNT = get("tnt");
    public static final EntityType<AbstractArrow> ARROW = get("arrow");
    public static final EntityType<LargeFireball> FIREBALL = get("fireball");
    public static final EntityType<Snowball> SNOWBALL = get("snowball");

    private EntityTypes() {
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> EntityType<T> get(String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(id);
        // An id missing from the data file still gets a (misc) type, so its entities can exist.
        return (EntityType<T>) (type != null ? type : EntityType.fromData(id, MobCategory.MISC));
    }
}
