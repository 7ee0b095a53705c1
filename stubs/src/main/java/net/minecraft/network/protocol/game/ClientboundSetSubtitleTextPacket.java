// Stand-in of the game's ClientboundSetSubtitleTextPacket for this project.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** Sets the subtitle shown with the next title. */
public record ClientboundSetSubtitleTextPacket(Component text) implements Packet<Void> {
}
