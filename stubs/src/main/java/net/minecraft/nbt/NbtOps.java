// Stand-in of the game's NbtOps for this project.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

/** Marks the NBT format for codecs (the stand-in's codecs are NBT-only). */
public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}
}
