// Stand-in of the game's LargeFireball for this project.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A ghast-style fireball; it flies by its velocity (no explosion is simulated). */
public class LargeFireball extends Entity {
    public double accelerationPower = 0.1;

    public LargeFireball(EntityType<?> type, Level level) {
        super(type, level);
        bbWidth = 1.0f;
        bbHeight = 1.0f;
    }

    /** Launched by {@code owner} from its position, moving along {@code direction}. */
    public LargeFireball(Level level, LivingEntity owner, Vec3 direction, int explosionPower) {
        // The explosion power is ignored; the game keeps it.
        this(EntityTypes.FIREBALL, level);
        snapTo(owner.getX(), owner.getY(), owner.getZ(), owner.getYRot(), owner.getXRot());
        setDeltaMovement(direction);
    }
}
