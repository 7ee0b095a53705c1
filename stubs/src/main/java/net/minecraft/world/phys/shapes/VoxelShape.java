// Stand-in of the game's VoxelShape for this project.
package net.minecraft.world.phys.shapes;

/** A collision shape; only whether it is empty is modelled. */
public final class VoxelShape {
    private final boolean empty;

    public VoxelShape(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }
}
