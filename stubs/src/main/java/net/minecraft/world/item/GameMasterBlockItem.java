// Stand-in of the game's GameMasterBlockItem for this project.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** A block item only operators may place (command and structure blocks). */
public class GameMasterBlockItem extends BlockItem {
    public GameMasterBlockItem(Block block, int maxStackSize) {
        super(block, maxStackSize);
    }
}
