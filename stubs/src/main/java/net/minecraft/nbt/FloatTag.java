// Stand-in of the game's FloatTag for this project.
package net.minecraft.nbt;

public record FloatTag(float value) implements Tag {
    @Override
    public FloatTag copy() {
        return this;
    }
}
