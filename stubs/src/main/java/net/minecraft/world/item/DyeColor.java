// Stand-in of the game's DyeColor for this project.
package net.minecraft.world.item;

/** Only the colour the mod uses. */
public enum DyeColor {
    LIME
}
