// Stand-in of the game's ClientboundSetEntityMotionPacket for this project.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/** Tells the client an entity's velocity (the console shows nothing for it). */
public class ClientboundSetEntityMotionPacket implements Packet<Void> {
    /**
     * The entity is ignored here, while the game's packet records its id and velocity.
     */
    public ClientboundSetEntityMotionPacket(Entity entity) {
    }
}
