// Stand-in of the game's Unit for this project.
package net.minecraft.util;

/** A value that carries no data (a flag component). */
public enum Unit {
    INSTANCE
}
