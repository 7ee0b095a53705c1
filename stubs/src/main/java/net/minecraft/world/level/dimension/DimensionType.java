// Stand-in of the game's DimensionType for this project.
package net.minecraft.world.level.dimension;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.clock.WorldClock;

/** Build height (minY, height) and the default clock of a dimension. */
public record DimensionType(int minY, int height, Optional<Holder<WorldClock>> defaultClock) {
    public static final DimensionType OVERWORLD = new DimensionType(-64, 384, Optional.empty());
}
