package dev.welrelia.persist;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The match state in a single compressed file. Saves go through a temporary file and an atomic
 * move, so a crash mid-write leaves either the old file or the new one, never a mix.
 *
 * <p>An unreadable file is moved aside as {@code state.dat.corrupt} and an empty state is used.
 */
public final class MatchStorage {

    private final Path file;
    private final Logger logger;

    public MatchStorage(Path worldDir, Logger logger) {
        this.file = worldDir.resolve("welrelia").resolve("state.dat");
        this.logger = logger;
    }

    public static final class Data {
        /** Whether a match was running when the state was saved. */
        public boolean running;
        /** Stored player snapshots by player UUID. */
        public final Map<UUID, CompoundTag> snapshots = new HashMap<>();
        /** Snapshots still waiting to be restored, by player UUID. */
        public final Map<UUID, CompoundTag> pendingRestores = new HashMap<>();
        /** The arena data, if any. */
        public @Nullable CompoundTag arena;
    }

    public Data load() {
        Data data = new Data();
        if (!Files.exists(file)) {
            return data;
        }
        try {
            // No size limit on reading, since the file is written only by save().
            CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            data.running = root.getBooleanOr("running", false);
            data.snapshots.putAll(map(root.getCompoundOrEmpty("snapshots")));
            data.pendingRestores.putAll(map(root.getCompoundOrEmpty("pending")));
            // Left null when the tag is absent, matching save(), which omits the key for a null
            // arena.
            data.arena = root.getCompound("arena").orElse(null);
        } catch (IOException | RuntimeException e) {
            logger.error("[Void Survival] Could not read {}; starting with empty match state", file, e);
            // Moving the bad file aside keeps it for inspection and stops the next save from being
            // the only copy; a failed move is ignored and the empty state is still returned.
            try {
                Files.move(file, file.resolveSibling("state.dat.corrupt"),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ignored) {
            }
        }
        return data;
    }

    public void save(Data data) {
        CompoundTag root = new CompoundTag();
        root.putBoolean("running", data.running);
        root.put("snapshots", map(data.snapshots));
        root.put("pending", map(data.pendingRestores));
        if (data.arena != null) {
            root.put("arena", data.arena);
        }
        try {
            Files.createDirectories(file.getParent());
            // A fixed temporary name sits in the same directory, so the atomic move stays within
            // one file system.
            Path tmp = file.resolveSibling("state.dat.tmp");
            NbtIo.writeCompressed(root, tmp);
            // ATOMIC_MOVE may throw on file systems without support; that error is only logged and
            // the previous state.dat stays in place.
            Files.move(tmp, file,
                    StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            // A failed save is logged but not rethrown, so callers keep running with only the
            // in-memory state.
            logger.error("[Void Survival] Could not save {}", file, e);
        }
    }

    private static Map<UUID, CompoundTag> map(CompoundTag tag) {
        Map<UUID, CompoundTag> out = new HashMap<>();
        // Entries whose key is not a UUID or whose value is not a compound are dropped rather than
        // failing the load.
        for (String key : tag.keySet()) {
            try {
                UUID id = UUID.fromString(key);
                tag.getCompound(key).ifPresent(v -> out.put(id, v));
            } catch (IllegalArgumentException ignored) {
                // skip keys that are not UUIDs
            }
        }
        return out;
    }

    private static CompoundTag map(Map<UUID, CompoundTag> map) {
        CompoundTag tag = new CompoundTag();
        map.forEach((id, v) -> tag.put(id.toString(), v));
        return tag;
    }
}
