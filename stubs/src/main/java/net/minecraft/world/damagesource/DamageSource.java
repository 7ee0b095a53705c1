// Stand-in of the game's DamageSource for this project.
package net.minecraft.world.damagesource;

import java.util.Set;

import org.jspecify.annotations.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Where some damage came from: its type and the entity that caused it. */
public class DamageSource {
    /**
     * These types are fixed, with built-in English messages and tags. In the game, damage types
     * are registry entries whose messages are translation keys and whose tags come from data
     * packs.
     */
    private static final DamageType GENERIC = new DamageType("%s died", Set.of());
    private static final DamageType FALL = new DamageType("%s hit the ground too hard", Set.of(DamageTypeTags.IS_FALL));
    private static final DamageType OUT_OF_WORLD = new DamageType("%s fell out of the world",
            Set.of(DamageTypeTags.BYPASSES_INVULNERABILITY));
    private static final DamageType PLAYER_ATTACK = new DamageType("%s was slain by %s", Set.of());

    private final DamageType type;
    private final @Nullable Entity entity;

    private DamageSource(DamageType type, @Nullable Entity entity) {
        this.type = type;
        this.entity = entity;
    }

    public static DamageSource generic() {
        return new DamageSource(GENERIC, null);
    }

    public static DamageSource fall() {
        return new DamageSource(FALL, null);
    }

    public static DamageSource outOfWorld() {
        return new DamageSource(OUT_OF_WORLD, null);
    }

    public static DamageSource playerAttack(Player attacker) {
        return new DamageSource(PLAYER_ATTACK, attacker);
    }

    public boolean is(TagKey<DamageType> tag) {
        return type.tags.contains(tag);
    }

    public @Nullable Entity getEntity() {
        return entity;
    }

    /** For example "Alice hit the ground too hard" or "Alice was slain by Bob". */
    public Component getLocalizedDeathMessage(LivingEntity victim) {
        String attacker = entity == null ? "" : entity.getName().getString();
        return Component.literal(String.format(type.deathMessage, victim.getName().getString(), attacker));
    }
}
