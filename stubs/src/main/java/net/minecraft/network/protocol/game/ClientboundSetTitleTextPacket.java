// Stand-in of the game's ClientboundSetTitleTextPacket for this project.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** Shows a title, with the subtitle sent before it. */
public record ClientboundSetTitleTextPacket(Component text) implements Packet<Void> {
}
