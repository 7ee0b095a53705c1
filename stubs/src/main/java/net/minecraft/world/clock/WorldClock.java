// Stand-in of the game's WorldClock for this project.
package net.minecraft.world.clock;

/** A world clock definition (a registry entry); its running state lives in ServerClockManager. */
public final class WorldClock {
}
