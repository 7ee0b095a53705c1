// Stand-in of the game's ClientboundSetTitlesAnimationPacket for this project.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** Title fade-in, stay and fade-out times in ticks (the console shows nothing for them). */
public class ClientboundSetTitlesAnimationPacket implements Packet<Void> {
    /**
     * All three times are ignored here, while the game's packet stores them for the client.
     */
    public ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) {
    }
}
