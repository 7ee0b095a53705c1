// Stand-in of the game's DataComponentType for this project.
package net.minecraft.core.component;

/** The key of one kind of item stack component; the value type is T. */
public final class DataComponentType<T> {
    private final String name;

    DataComponentType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
