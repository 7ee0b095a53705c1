// Stand-in of the serialization library's DynamicOps for this project.
package com.mojang.serialization;

/** Marks a serialized format T (the stand-in's codecs only write NBT). */
public interface DynamicOps<T> {
}
