package dev.welrelia.arena;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Records the original block state and block-entity data of positions before
 * they change, and writes them back on restore. The records can be saved to
 * and loaded from NBT, keyed by the packed 64-bit block position.
 */
public final class BlockTracker {
	private record Original(BlockState state, @Nullable CompoundTag blockEntity) {}

	/**
	 * Passed unchanged to setBlock for every restored position; only this constant decides how the
	 * restore write updates neighbours and clients.
	 */
	private static final int RESTORE_FLAGS = 818;

	private final ResourceKey<Level> dimension;
	private final int centerX;
	private final int centerZ;
	private final int radius;
	/**
	 * Linked map, so restore and save walk positions in the order they were first recorded.
	 */
	private final Long2ObjectLinkedOpenHashMap<Original> originals = new Long2ObjectLinkedOpenHashMap<>();
	/**
	 * One tracker at a time; activate replaces any previous one without deactivating it.
	 */
	private static BlockTracker active;

	/** Suppresses re-tracking while the tracker writes back the original state. */
	private boolean restoring;
	private boolean dirty;

	public BlockTracker(ResourceKey<Level> dimension, int centerX, int centerZ, int radius) {
		this.dimension = dimension;
		this.centerX = centerX;
		this.centerZ = centerZ;
		this.radius = radius;
	}

	/**
	 * A tracker with a negative radius, so {@link #contains(BlockPos)} is false
	 * everywhere; its records come from {@link #load} or {@link #forceTrack}.
	 */
	public static BlockTracker forRecovery(ResourceKey<Level> dimension) {
		// A negative radius fails both distance checks for every position, so beforeChange never
		// records.
		return new BlockTracker(dimension, 0, 0, -1);
	}

	public boolean contains(BlockPos pos) {
		// Square area, not a circle: radius 5 around x 0 covers x -5 to 5 inclusive, 11 columns,
		// and likewise on z. Height is ignored.
		return Math.abs(pos.getX() - centerX) <= radius
				&& Math.abs(pos.getZ() - centerZ) <= radius;
	}

	public static @Nullable BlockTracker active() {
		return active;
	}

	public void activate() {
		active = this;
	}

	public void deactivate() {
		if (active == this) {
			active = null;
		}
	}

	public ResourceKey<Level> dimension() {
		return dimension;
	}

	public int size() {
		return originals.size();
	}

	/**
	 * Records the original state and block entity for a position inside the
	 * tracked area. Only the first call per position is recorded; later calls
	 * are ignored.
	 */
	public void beforeChange(ServerLevel level, BlockPos pos) {
		if (contains(pos)) {
			record(level, pos);
		}
	}

	/** Records one position regardless of the tracked area. */
	public void forceTrack(ServerLevel level, BlockPos pos) {
		record(level, pos);
	}

	private void record(ServerLevel level, BlockPos pos) {
		// Writes made during restore must not re-record the state being put back, and positions in
		// another dimension are never tracked.
		if (restoring || level.dimension() != dimension) {
			return;
		}
		long key = pos.asLong();
		// The first snapshot wins, so repeated changes to one block still restore its state from
		// before the first change.
		if (originals.containsKey(key)) {
			return;
		}
		BlockState state = level.getBlockState(pos);
		CompoundTag blockEntityTag = null;
		if (state.hasBlockEntity()) {
			BlockEntity blockEntity = level.getBlockEntity(pos);
			if (blockEntity != null) {
				// Full metadata keeps the id and position, which loadStatic needs to rebuild the
				// block entity.
				blockEntityTag = blockEntity.saveWithFullMetadata(level.registryAccess());
			}
		}
		originals.put(key, new Original(state, blockEntityTag));
		dirty = true;
	}

	/**
	 * Puts every changed block back into its original state and clears the
	 * records. Returns the number of restored positions.
	 */
	public int restore(ServerLevel level) {
		// Packed keys carry no dimension, so restoring into another level would write to the wrong
		// world.
		if (level.dimension() != dimension) {
			throw new IllegalArgumentException("Tracker belongs to " + dimension.identifier());
		}
		// Counts recorded positions, including those whose state already matched and were not
		// rewritten.
		int changed = originals.size();
		// Remove all current block entities at tracked positions first, then
		// write back the states and saved block entities.
		restoring = true;
		try {
			for (Long2ObjectMap.Entry<Original> entry
					: originals.long2ObjectEntrySet()) {
				BlockPos pos = BlockPos.of(entry.getLongKey());
				// Clearing every block entity before any state is written stops a stale entity
				// from surviving a setBlock that keeps the same block type.
				if (level.getBlockEntity(pos) != null) {
					level.removeBlockEntity(pos);
				}
			}
			for (Long2ObjectMap.Entry<Original> entry : originals.long2ObjectEntrySet()) {
				BlockPos pos = BlockPos.of(entry.getLongKey());
				Original original = entry.getValue();
				// Identity check is enough because block states are shared instances; unchanged
				// blocks are skipped.
				if (level.getBlockState(pos) != original.state()) {
					level.setBlock(pos, original.state(), RESTORE_FLAGS);
				}
				if (original.blockEntity() != null) {
					BlockEntity restored = BlockEntity.loadStatic(pos, original.state(),
							original.blockEntity(), level.registryAccess());
					if (restored != null) {
						level.setBlockEntity(restored);
					}
				}
			}
		} finally {
			// Reset in finally so an exception does not leave the tracker ignoring every later
			// change.
			restoring = false;
		}
		originals.clear();
		// Emptying the records is itself a change, so the next save stores the empty set.
		dirty = true;
		return changed;
	}

	/** Returns true once after any change to the tracked set, then resets. */
	public boolean consumeDirty() {
		boolean was = dirty;
		dirty = false;
		return was;
	}

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		tag.putString("dimension", dimension.identifier().toString());
		ListTag blocks = new ListTag();
		for (Long2ObjectMap.Entry<Original> entry
				: originals.long2ObjectEntrySet()) {
			CompoundTag blockTag = new CompoundTag();
			blockTag.putLong("pos", entry.getLongKey());
			blockTag.put("state", NbtUtils.writeBlockState(entry.getValue().state()));
			if (entry.getValue().blockEntity() != null) {
				blockTag.put("be", entry.getValue().blockEntity());
			}
			blocks.add(blockTag);
		}
		tag.put("blocks", blocks);
		return tag;
	}

	public void load(CompoundTag tag, HolderLookup.Provider registries) {
		HolderLookup.RegistryLookup<Block> blocks = registries.lookupOrThrow(Registries.BLOCK);
		for (Tag element : tag.getListOrEmpty("blocks")) {
			if (!(element instanceof CompoundTag blockTag)) {
				continue;
			}
			// A missing position falls back to packed key 0 rather than skipping the entry.
			long pos = blockTag.getLongOr("pos", 0L);
			BlockState state = NbtUtils.readBlockState(blocks, blockTag.getCompoundOrEmpty("state"));
			// An entry without block-entity data loads with a null tag, as record stores it.
			CompoundTag blockEntityTag = blockTag.getCompound("be").orElse(null);
			// An already recorded position keeps its existing snapshot.
			originals.putIfAbsent(pos, new Original(state, blockEntityTag));
		}
	}
}
