// Stand-in of the game's ServerGamePacketListenerImpl for this project.
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection. There is no network: what the client would show is printed on the console. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** The subtitle sent for the next title, if any. */
    private Component subtitle;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        switch (packet) {
            case ClientboundSetSubtitleTextPacket p -> subtitle = p.text();
            case ClientboundSetTitleTextPacket p -> {
                String line = "[" + player.getGameProfile().name() + "] title: " + p.text().getString();
                player.level().getServer().print(subtitle == null ? line : line + " | " + subtitle.getString());
                subtitle = null;
            }
            // Title times and entity motion show nothing on the console.
            default -> { }
        }
    }
}
