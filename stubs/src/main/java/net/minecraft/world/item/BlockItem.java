// Stand-in of the game's BlockItem for this project.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** An item that places a block. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, int maxStackSize) {
        super(maxStackSize, false);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
