/*
 * Tests that a block tracker records the first prior state of blocks changed inside its area in
 * one dimension and writes those states back on restore. The change helper calls beforeChange
 * before each write, as the hook does, and forceTrack records positions outside the area. Restore
 * returns how many blocks it wrote and empties the tracker.
 */
package dev.welrelia.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlockTrackerTest {
    private static final ResourceKey<Level> ARENA =
            ResourceKey.create(Registries.DIMENSION, Identifier.parse("welrelia:arena"));

    @TempDir
    Path dir;

    /**
     * Shared by the helper and every test in the instance. The tests show (5, -5) counted inside
     * and (6, 0) outside, so with these arguments the area is a square reaching five blocks each
     * way on x and z, edges included.
     */
    private final BlockTracker tracker = new BlockTracker(ARENA, 0, 0, 5);

    private static BlockState block(String id) {
        return BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace(id)).defaultBlockState();
    }

    private static String at(ServerLevel level, BlockPos pos) {
        return BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()).getPath();
    }

    /** A block change as the mod's mixin sees it: the tracker first, then the write. */
    private void change(ServerLevel level, BlockPos pos, String id) {
        tracker.beforeChange(level, pos);
        level.setBlock(pos, block(id), 3);
    }

    @Test
    void firstChangesInTheAreaAreRestored() {
        MinecraftServer server = new MinecraftServer(dir, System.out);
        ServerLevel arena = server.getLevel(ARENA);
        BlockPos inside = new BlockPos(5, 64, -5);
        BlockPos outside = new BlockPos(6, 64, 0);
        BlockPos forced = new BlockPos(20, 64, 20);
        arena.setBlock(inside, block("stone"), 3);
        // Only the first change at a position is kept, so restore puts back stone, not dirt.
        change(arena, inside, "dirt");
        change(arena, inside, "glass");
        change(arena, outside, "dirt");
        tracker.forceTrack(arena, forced);
        arena.setBlock(forced, block("obsidian"), 3);
        // Overworld changes, hooked or forced, are ignored because the tracker belongs to the
        // arena. The two entries are the inside and forced positions.
        change(server.overworld(), new BlockPos(1, 64, 1), "dirt");
        tracker.forceTrack(server.overworld(), new BlockPos(2, 64, 2));
        assertEquals(2, tracker.size());

        assertEquals(2, tracker.restore(arena));
        assertEquals(List.of("stone", "dirt", "air"), List.of(at(arena, inside), at(arena, outside), at(arena, forced)));
        assertEquals(0, tracker.size());
    }

    @Test
    void writesWhileRestoringAreNotRecorded() {
        MinecraftServer server = new MinecraftServer(dir, System.out);
        List<Integer> sizes = new ArrayList<>();
        // Clearing a block here also changes the one above, as a neighbour update would, passing the tracker first.
        ServerLevel arena = new ServerLevel(server, ARENA, DimensionType.OVERWORLD) {
            @Override
            public boolean setBlock(BlockPos pos, BlockState state, int flags) {
                if (state.isAir()) {
                    tracker.beforeChange(this, pos.above());
                    sizes.add(tracker.size());
                }
                return super.setBlock(pos, state, flags);
            }
        };
        tracker.forceTrack(arena, BlockPos.ZERO);
        // Stone is not air, so this write skips the hook; only restore's air write fires it.
        arena.setBlock(BlockPos.ZERO, block("stone"), 3);

        tracker.restore(arena);
        assertEquals(List.of(1), sizes);
    }

    @Test
    void aSavedTrackerRestoresThroughARecoveryTrackerInItsOwnDimension() {
        MinecraftServer server = new MinecraftServer(dir, System.out);
        ServerLevel arena = server.getLevel(ARENA);
        BlockPos spawner = new BlockPos(0, 64, 0);
        BlockPos empty = new BlockPos(-3, 70, 2);
        arena.setBlock(spawner, block("spawner"), 3);
        change(arena, spawner, "air");
        change(arena, empty, "glass");

        BlockTracker recovery = BlockTracker.forRecovery(ARENA);
        recovery.load(tracker.save(), server.registryAccess());
        // A restore in another dimension throws without consuming the loaded entries, because the
        // next restore still writes back both blocks.
        assertThrows(IllegalArgumentException.class, () -> recovery.restore(server.overworld()));
        assertEquals(2, recovery.restore(arena));
        assertEquals(List.of("spawner", "air"), List.of(at(arena, spawner), at(arena, empty)));
    }
}
