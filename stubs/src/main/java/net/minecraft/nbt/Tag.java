// Stand-in of the game's NBT Tag for this project.
package net.minecraft.nbt;

/** A value in an NBT tree. */
public interface Tag {
    /** A deep copy (primitive tags are immutable and return themselves). */
    Tag copy();
}
