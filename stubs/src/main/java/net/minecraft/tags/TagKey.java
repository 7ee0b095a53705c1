// Stand-in of the game's TagKey for this project.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

/** A named tag over values of type T. */
public record TagKey<T>(Identifier location) {
}
