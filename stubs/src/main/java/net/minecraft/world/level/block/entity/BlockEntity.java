// Stand-in of the game's BlockEntity for this project.
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

/** The extra data of a block that has one (spawner, vault...); its type id is the block's id. */
public class BlockEntity {
    private static final Set<String> META = Set.of("id", "x", "y", "z");

    private final BlockPos pos;
    private final BlockState state;
    /** Data the stand-in does not interpret, kept through save and load. */
    private final CompoundTag data = new CompoundTag();

    public BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos;
        this.state = state;
    }

    public BlockPos getBlockPos() { return pos; }

    /** The data plus id and x/y/z. */
    public CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = data.copy();
        tag.putString("id", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        tag.putInt("x", pos.getX());
        tag.putInt("y", pos.getY());
        tag.putInt("z", pos.getZ());
        return tag;
    }

    /** Null when the id names no block that has a block entity. */
    public static @Nullable BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag,
            HolderLookup.Provider registries) {
        Identifier id = Identifier.tryParse(tag.getStringOr("id", ""));
        Block block = id == null ? null
                : registries.<Block>lookupOrThrow(Registries.BLOCK).get(id).map(Holder::value).orElse(null);
        if (block == null || !block.defaultBlockState().hasBlockEntity()) return null;
        BlockEntity entity = new BlockEntity(pos, state);
        for (String key : tag.keySet()) {
            if (!META.contains(key)) entity.data.put(key, tag.get(key).copy());
        }
        return entity;
    }
}
