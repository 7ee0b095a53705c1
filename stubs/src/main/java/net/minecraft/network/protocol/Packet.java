// Stand-in of the game's Packet for this project.
package net.minecraft.network.protocol;

/** Something the server sends a client; T is the side that handles it (unused in the stand-in). */
public interface Packet<T> {
}
