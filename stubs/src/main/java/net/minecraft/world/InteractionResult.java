// Stand-in of the game's InteractionResult for this project.
package net.minecraft.world;

/** The answer of a use or attack callback. */
public enum InteractionResult { PASS, FAIL, SUCCESS }
