// Stand-in of the game's EntitySpawnReason for this project.
package net.minecraft.world.entity;

/**
 * The game has many more reasons than these two.
 */
public enum EntitySpawnReason { EVENT, TRIGGERED }
