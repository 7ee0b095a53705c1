// Stand-in of the game's PotionContents for this project.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;

/** The potion a potion stack holds. */
public record PotionContents(Holder<Potion> potion) {
}
