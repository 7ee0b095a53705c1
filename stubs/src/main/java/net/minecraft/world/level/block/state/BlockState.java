// Stand-in of the game's BlockState for this project.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The single shared state of a block, with the block's properties. A non-solid block has no collision. */
public final class BlockState {
    private final Block block;
    private final boolean solid, fullCube, replaceable, blockEntity;
    private final VoxelShape collision;

    public BlockState(Block block, boolean solid, boolean fullCube, boolean replaceable, boolean hasBlockEntity) {
        this.block = block;
        this.solid = solid;
        this.fullCube = fullCube;
        this.replaceable = replaceable;
        this.blockEntity = hasBlockEntity;
        // One shape per block whatever the position, either empty or full.
        this.collision = new VoxelShape(!solid);
    }

    public Block getBlock() { return block; }

    /**
     * Only plain air counts here, whereas in the game cave air and void air are air too.
     */
    public boolean isAir() { return block == Blocks.AIR; }

    public boolean isSolid() { return solid; }

    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) { return fullCube; }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return collision; }

    public boolean hasBlockEntity() { return blockEntity; }

    public boolean canBeReplaced() { return replaceable; }
}
