// Stand-in of the game's EmptyBlockGetter for this project.
package net.minecraft.world.level;

/** A block getter with nothing in it. */
public enum EmptyBlockGetter implements BlockGetter {
    INSTANCE
}
