// Stand-in of the game's EntityHitResult for this project.
package net.minecraft.world.phys;

/** A ray that hit an entity; the stand-in never makes one (the entity callbacks get null). */
public final class EntityHitResult {
}
