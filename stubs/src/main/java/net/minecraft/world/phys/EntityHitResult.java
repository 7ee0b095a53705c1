// Stand-in of the game's EntityHitResult for this project.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

/** A ray that hit an entity, located at the entity's position. */
public class EntityHitResult extends HitResult {
    private final Entity entity;

    public EntityHitResult(Entity entity) {
        super(entity.position());
        this.entity = entity;
    }

    @Override
    public Type getType() {
        return Type.ENTITY;
    }

    @Override
    public String toString() {
        return "ENTITY " + entity.getType() + " at " + location;
    }
}
