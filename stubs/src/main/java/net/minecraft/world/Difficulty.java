// Stand-in of the game's Difficulty for this project.
package net.minecraft.world;

public enum Difficulty {
    /**
     * The game also has NORMAL and HARD.
     */
    PEACEFUL, EASY
}
