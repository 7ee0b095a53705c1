// Stand-in of the game's FeatureFlagSet for this project.
package net.minecraft.world.flag;

/** The enabled features: the stand-in has only the base game, so there are no flags to hold. */
public final class FeatureFlagSet {
}
