// Stand-in of the game's MobCategory for this project.
package net.minecraft.world.entity;

/** An entity type's category; CREATURE is for the passive mobs in the registry data file. */
public enum MobCategory { MONSTER, CREATURE, MISC }
