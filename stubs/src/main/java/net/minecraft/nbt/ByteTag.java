// Stand-in of the game's ByteTag for this project.
package net.minecraft.nbt;

public record ByteTag(byte value) implements Tag {
    @Override
    public ByteTag copy() {
        return this;
    }
}
