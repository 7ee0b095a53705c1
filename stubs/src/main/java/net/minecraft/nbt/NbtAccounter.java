// Stand-in of the game's NbtAccounter for this project.
package net.minecraft.nbt;

/** Read-size accounting; the stand-in only has the unlimited kind. */
public final class NbtAccounter {
    private NbtAccounter() {}

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }
}
