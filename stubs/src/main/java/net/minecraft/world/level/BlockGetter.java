// Stand-in of the game's BlockGetter for this project.
package net.minecraft.world.level;

/** Something that holds blocks (a level); block shapes here do not depend on it. */
public interface BlockGetter {
}
