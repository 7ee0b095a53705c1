// Stand-in of the game's FireworkExplosion for this project.
package net.minecraft.world.item.component;

/** One explosion of a rocket; the mod never makes one, so it has no data. */
public record FireworkExplosion() {
}
