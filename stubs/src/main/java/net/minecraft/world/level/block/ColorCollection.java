// Stand-in of the game's ColorCollection for this project.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.world.item.DyeColor;

/** One value per dye colour. */
public final class ColorCollection<T> {
    private final Map<DyeColor, T> values = new EnumMap<>(DyeColor.class);

    ColorCollection(Function<DyeColor, T> factory) {
        for (DyeColor color : DyeColor.values()) values.put(color, factory.apply(color));
    }

    public T pick(DyeColor color) {
        return values.get(color);
    }
}
