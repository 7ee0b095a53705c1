// Stand-in of the game's Potion for this project.
package net.minecraft.world.item.alchemy;

import net.minecraft.world.flag.FeatureFlagSet;

/** A potion kind; its id is its key in BuiltInRegistries.POTION (effects are not modelled). */
public final class Potion {
    /** Every potion of the stand-in belongs to the base game, which is always enabled. */
    public boolean isEnabled(FeatureFlagSet flags) {
        return true;
    }
}
