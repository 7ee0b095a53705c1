/*
 * Checks that MatchStorage saves a Data value (running flag, per-player snapshot and
 * pending-restore tags, and an arena tag) and loads it back. It also checks that a missing file,
 * or one that is not NBT, loads as empty state, and that the unreadable file is kept under a
 * .corrupt name. Every storage() call creates a new instance over the same temporary directory, so
 * the load uses a different object from the one that saved.
 */
package dev.welrelia.persist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

class MatchStorageTest {
    @TempDir
    Path dir;

    private MatchStorage storage() {
        return new MatchStorage(dir, LoggerFactory.getLogger("test"));
    }

    private static CompoundTag named(String name) {
        CompoundTag tag = new CompoundTag();
        tag.putString("name", name);
        return tag;
    }

    /**
     * The state that every failed or first load is expected to give: not running, both maps empty,
     * no arena.
     */
    private static void assertEmpty(MatchStorage.Data data) {
        assertFalse(data.running);
        assertTrue(data.snapshots.isEmpty() && data.pendingRestores.isEmpty());
        assertNull(data.arena);
    }

    @Test
    void aSavedStateLoadsBack() {
        UUID alice = UUID.randomUUID();
        UUID bob = UUID.randomUUID();
        MatchStorage.Data data = new MatchStorage.Data();
        data.running = true;
        data.snapshots.put(alice, named("Alice"));
        data.pendingRestores.put(bob, named("Bob"));
        data.arena = named("arena");
        storage().save(data);

        MatchStorage.Data loaded = storage().load();
        assertTrue(loaded.running);
        // CompoundTag compares by content, so named("Alice") built again equals the tag that was
        // loaded.
        assertEquals(Map.of(alice, named("Alice")), loaded.snapshots);
        assertEquals(Map.of(bob, named("Bob")), loaded.pendingRestores);
        assertEquals(named("arena"), loaded.arena);
    }

    @Test
    void aMissingOrCorruptFileGivesAnEmptyState() throws Exception {
        // No file exists yet, so this covers the missing-file case.
        assertEmpty(storage().load());

        // The path where the test expects MatchStorage to keep its file: welrelia/state.dat under
        // the root it was given.
        Path file = dir.resolve("welrelia").resolve("state.dat");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "not nbt");
        assertEmpty(storage().load());
        // Moved aside for inspection, so the next save is not the only copy.
        assertFalse(Files.exists(file));
        // The bad file is renamed next to the original with ".corrupt" appended, and its bytes are
        // kept as they were.
        assertEquals("not nbt", Files.readString(file.resolveSibling("state.dat.corrupt")));
    }
}
