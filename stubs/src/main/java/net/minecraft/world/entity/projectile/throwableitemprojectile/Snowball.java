// Stand-in of the game's Snowball for this project.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A thrown item; it flies by its velocity. */
public class Snowball extends Entity {
    public Snowball(EntityType<?> type, Level level) {
        super(type, level);
        bbWidth = 0.25f;
        bbHeight = 0.25f;
    }

    /** Thrown by {@code owner}: starts just below its eye. */
    public Snowball(Level level, LivingEntity owner, ItemStack item) {
        this(EntityTypes.SNOWBALL, level);
        // The item is not kept here, unlike the game.
        setPos(owner.getX(), owner.getEyePosition().y - 0.1, owner.getZ());
    }

    /**
     * Sets the velocity along the rotation (roll added to the pitch) at {@code velocity}. There is no random spread,
     * and the shooter's own motion is not added (players do not move by velocity in the stand-in).
     */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        Vec3 direction = new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(Math.toRadians(xRot + roll)),
                Math.cos(yaw) * Math.cos(pitch));
        setDeltaMovement(direction.normalize().scale(velocity));
        snapTo(getX(), getY(), getZ(), yRot, xRot);
    }
}
