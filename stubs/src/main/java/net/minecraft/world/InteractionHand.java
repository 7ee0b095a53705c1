// Stand-in of the game's InteractionHand for this project.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
