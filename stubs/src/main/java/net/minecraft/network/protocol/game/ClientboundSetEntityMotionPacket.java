// Stand-in of the game's ClientboundSetEntityMotionPacket for this project.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Tells the client an entity's velocity. */
public record ClientboundSetEntityMotionPacket(UUID id, Vec3 movement) implements Packet<Void> {
    public ClientboundSetEntityMotionPacket(Entity entity) {
        this(entity.getUUID(), entity.getDeltaMovement());
    }
}
