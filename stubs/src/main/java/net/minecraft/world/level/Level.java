// Stand-in of the game's Level for this project.
package net.minecraft.world.level;

/** The common supertype of levels; the only level kind here is ServerLevel. */
public abstract class Level {
    public boolean isClientSide() {
        return false;
    }
}
