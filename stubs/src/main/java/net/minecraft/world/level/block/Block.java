// Stand-in of the game's Block for this project.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

/** A block kind with one shared state; its id is its key in BuiltInRegistries.BLOCK. */
public class Block {
    public static final int UPDATE_ALL = 3;

    private final BlockState defaultState;

    public Block(boolean solid, boolean fullCube, boolean replaceable, boolean hasBlockEntity) {
        this.defaultState = new BlockState(this, solid, fullCube, replaceable, hasBlockEntity);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /** The block item of the same id that places this block, else air. */
    public Item asItem() {
        Item item = BuiltInRegistries.ITEM.getValue(BuiltInRegistries.BLOCK.getKey(this));
        return item instanceof BlockItem b && b.getBlock() == this ? item : Items.AIR;
    }

    /** One stack of the block's item; nothing for a block without one (air). */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos,
            @Nullable BlockEntity blockEntity, @Nullable Entity breaker, ItemStack tool) {
        // Ignores the tool and loot tables, unlike Minecraft, which rolls the loot table.
        Item item = state.getBlock().asItem();
        return item == Items.AIR ? List.of() : List.of(new ItemStack(item));
    }

    /** Drops the stack as an item entity at the block's centre. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (stack.isEmpty() || !(level instanceof ServerLevel serverLevel)) return;
        // Centred and motionless, unlike Minecraft, which adds a random offset and motion.
        serverLevel.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                stack, 0, 0, 0));
    }
}
