// Stand-in of the game's Direction for this project.
package net.minecraft.core;

/** Only the face the console passes to AttackBlockCallback (the mod never reads it). */
public enum Direction {
    UP
}
