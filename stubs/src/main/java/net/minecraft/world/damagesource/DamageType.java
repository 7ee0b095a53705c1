// Stand-in of the game's DamageType for this project.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.TagKey;

/** A kind of damage: its death message (victim, then attacker, as %s) and the tags it is in. */
public final class DamageType {
    final String deathMessage;
    final Set<TagKey<DamageType>> tags;

    DamageType(String deathMessage, Set<TagKey<DamageType>> tags) {
        this.deathMessage = deathMessage;
        this.tags = tags;
    }
}
