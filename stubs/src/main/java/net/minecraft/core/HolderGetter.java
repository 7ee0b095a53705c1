// Stand-in of the game's HolderGetter for this project.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.Identifier;

/** Looks up registered holders by id. */
public interface HolderGetter<T> {
    Optional<Holder.Reference<T>> get(Identifier id);
}
