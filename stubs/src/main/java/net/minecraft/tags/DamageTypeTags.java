// Stand-in of the game's DamageTypeTags for this project.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageType;

public interface DamageTypeTags {
    TagKey<DamageType> BYPASSES_INVULNERABILITY = new TagKey<>(Identifier.withDefaultNamespace("bypasses_invulnerability"));
    TagKey<DamageType> IS_FALL = new TagKey<>(Identifier.withDefaultNamespace("is_fall"));
}
