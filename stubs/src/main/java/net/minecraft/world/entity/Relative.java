// Stand-in of the game's Relative for this project.
package net.minecraft.world.entity;

/** A teleport coordinate that is added to the current one instead of replacing it. */
public enum Relative { X, Y, Z, Y_ROT, X_ROT }
