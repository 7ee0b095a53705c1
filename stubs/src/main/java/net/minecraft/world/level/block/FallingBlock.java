// Stand-in of the game's FallingBlock for this project.
package net.minecraft.world.level.block;

/** A block that falls when unsupported (falling is not simulated). */
public class FallingBlock extends Block {
    public FallingBlock(boolean solid, boolean fullCube, boolean replaceable, boolean hasBlockEntity) {
        super(solid, fullCube, replaceable, hasBlockEntity);
    }
}
