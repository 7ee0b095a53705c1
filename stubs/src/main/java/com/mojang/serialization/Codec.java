// Stand-in of the serialization library's Codec for this project (simplified: NBT only).
package com.mojang.serialization;

import java.util.Optional;
import net.minecraft.nbt.Tag;

/** Turns a value into an NBT tag and back; decode is empty when the tag does not fit. */
public interface Codec<A> {
    Tag encode(A value);

    Optional<A> decode(Tag tag);
}
