package dev.welrelia.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * Loads and saves {@link VoidConfig} as pretty-printed JSON.
 *
 * <p>The manager never throws on a load problem: a missing file gets a default one written; a
 * malformed file is logged and the previously loaded values are kept (on the very first load we use
 * defaults). Loading runs {@link VoidConfig#validate()} and logs any fixed-up bits.
 *
 * <p>Configs written by older versions are upgraded in memory and rewritten to the file, with the
 * original kept next to it as a {@code .before-upgrade} backup. The load report ({@link
 * LoadResult#messages}) records every upgrade or repair.
 */
public final class ConfigManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private final Path file;
    private final Logger logger;
    /**
     * Starts as plain defaults so get() never returns null, even when the first load fails.
     */
    private VoidConfig current = new VoidConfig();

    public ConfigManager(Path file, Logger logger) {
        this.file = file;
        this.logger = logger;
    }

    /** The currently loaded config. Never {@code null}. */
    public VoidConfig get() {
        return current;
    }

    public Path file() {
        return file;
    }

    /** Outcome of a {@link #load()}: whether it succeeded, plus messages worth showing the admin. */
    public record LoadResult(boolean ok, List<String> messages) {}

    /** Load (or create) the config. Never throws; a bad file keeps the current settings. */
    public LoadResult load() {
        List<String> messages = new ArrayList<>();
        if (!Files.exists(file)) {
            VoidConfig defaults = new VoidConfig();
            // Set before validate so the new file is written as version 2 and is not upgraded
            // again on the next load.
            defaults.configVersion = VoidConfig.CURRENT_VERSION; // a fresh config is built new, not upgraded
            defaults.validate();
            current = defaults;
            try {
                save(defaults);
                messages.add("Created default config at " + file);
            } catch (IOException e) {
                logger.error("Could not write default config {}", file, e);
                messages.add("Could not write default config: " + e.getMessage());
            }
            return new LoadResult(true, messages);
        }
        try {
            VoidConfig loaded = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), VoidConfig.class);
            if (loaded == null) {
                // Gson returns null for an empty or whitespace-only file; throwing here sends it
                // down the same keep-previous path as malformed JSON.
                throw new JsonParseException("file is empty");
            }
            // A missing version field reads as null and counts as an old file, so hand-written
            // configs without it get upgraded too.
            boolean upgraded = loaded.configVersion == null || loaded.configVersion < VoidConfig.CURRENT_VERSION;
            if (upgraded) {
                migrate(loaded, messages);
            }
            List<String> fixes = loaded.validate();
            fixes.forEach(f -> logger.warn("[Void Survival] config: {}", f));
            messages.addAll(fixes);
            // Assigned only after parsing and validation succeed, so a failed load leaves the
            // previous config in place.
            current = loaded;
            if (upgraded) {
                writeUpgraded(loaded, messages);
            }
            return new LoadResult(true, messages);
        } catch (IOException | RuntimeException e) {
            logger.error("[Void Survival] Failed to read {}; keeping the previous settings", file, e);
            messages.add("Failed to read config, keeping previous settings: " + e.getMessage());
            return new LoadResult(false, messages);
        }
    }

    /** Bring a pre-version-2 config up to date. */
    private void migrate(VoidConfig loaded, List<String> messages) {
        // An item interval of 10 is taken as the old default and lowered to 5, with a warning.
        if (loaded.timing != null && loaded.timing.itemIntervalSeconds == 10) {
            loaded.timing.itemIntervalSeconds = 5;
            String message = "Config upgrade: timing.itemIntervalSeconds was the old default of 10 and is now 5."
                    + " Set it back to 10 in the file if you want slower drops.";
            logger.warn("[Void Survival] {}", message);
            messages.add(message);
        }
        // Set even when nothing was changed, so the rewrite marks the file as current and migrate
        // does not run on it again.
        loaded.configVersion = VoidConfig.CURRENT_VERSION;
    }

    /** Rewrite the loaded file as the upgraded config, keeping the original as a backup. */
    private void writeUpgraded(VoidConfig upgraded, List<String> messages) {
        Path backup = file.resolveSibling(file.getFileName() + ".before-upgrade");
        try {
            // The first backup is never overwritten, so a repeated failed upgrade keeps the true
            // original.
            if (!Files.exists(backup)) {
                Files.copy(file, backup);
            }
            save(upgraded);
            messages.add("Config file upgraded to version 2"
                    + "; the old one is saved as " + backup.getFileName());
        } catch (IOException e) {
            logger.error("[Void Survival] Could not write the upgraded config {}; the upgrade is applied"
                    + " in memory only", file, e);
            messages.add("Could not save the upgraded config: " + e.getMessage());
        }
    }

    private void save(VoidConfig config) throws IOException {
        // getParent() is null for a bare file name, which would make this throw.
        Files.createDirectories(file.getParent());
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        try (Writer writer = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
            GSON.toJson(config, writer);
        }
        // Writing to a .tmp sibling and moving it over means a crash mid-write never leaves a
        // half-written config; ATOMIC_MOVE throws instead of silently copying where the filesystem
        // cannot do it.
        Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }
}
