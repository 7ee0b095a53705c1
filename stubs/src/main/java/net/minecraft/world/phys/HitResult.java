// Stand-in of the game's HitResult for this project.
package net.minecraft.world.phys;

/** What a ray ran into, and where. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public abstract Type getType();

    public Vec3 getLocation() {
        return location;
    }

    /**
     * The game's enum also has ENTITY.
     */
    public enum Type { MISS, BLOCK }
}
