/*
 * Tests loading of the JSON config file: creating a missing file, upgrading an old file to version
 * 2 with a backup and clamped values, and keeping the last good settings when the file can't be
 * parsed. Each manager() call builds a new instance over the same file in a temporary directory.
 */
package dev.welrelia.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

class ConfigManagerTest {
    @TempDir
    Path dir;

    private ConfigManager manager() {
        return new ConfigManager(dir.resolve("config").resolve("welrelia.json"), LoggerFactory.getLogger("test"));
    }

    @Test
    void aMissingFileIsCreatedAsVersionTwo() throws Exception {
        ConfigManager.LoadResult result = manager().load();
        assertTrue(result.ok());
        String written = Files.readString(manager().file());
        assertTrue(written.contains("\"configVersion\": 2"), written);
        ConfigManager reloaded = manager();
        // A file written by the first load needs no further upgrade, so this load gives no
        // messages.
        assertTrue(reloaded.load().messages().isEmpty());
        assertEquals(2, reloaded.get().configVersion);
    }

    @Test
    void anOldFileIsUpgradedWithABackup() throws Exception {
        ConfigManager config = manager();
        Files.createDirectories(config.file().getParent());
        String old = "{\"timing\": {\"itemIntervalSeconds\": 10, \"countdownSeconds\": 0}}";
        Files.writeString(config.file(), old);
        // The old file has no configVersion. Loading upgrades it, ends with itemIntervalSeconds 5
        // rather than the file's 10, raises countdownSeconds from 0 to 1, and reports the
        // out-of-range value.
        ConfigManager.LoadResult result = config.load();
        assertTrue(result.ok());
        assertEquals(5, config.get().timing.itemIntervalSeconds);
        assertEquals(1, config.get().timing.countdownSeconds);
        assertEquals(2, config.get().configVersion);
        assertTrue(result.messages().stream().anyMatch(m -> m.contains("timing.countdownSeconds (0) out of range")));
        // The backup beside the file holds the original text unchanged.
        assertEquals(old, Files.readString(config.file().resolveSibling("welrelia.json.before-upgrade")));
        assertTrue(Files.readString(config.file()).contains("\"itemIntervalSeconds\": 5"));
        // Once upgraded, the file loads without another upgrade notice.
        assertTrue(manager().load().messages().isEmpty());
    }

    @Test
    void brokenOrEmptyJsonKeepsThePreviousSettings() throws Exception {
        ConfigManager config = manager();
        Files.createDirectories(config.file().getParent());
        Files.writeString(config.file(), "{\"configVersion\": 2, \"rules\": {\"minPlayers\": 4}}");
        assertTrue(config.load().ok());
        // A truncated object and a whitespace-only file both fail to load and report a read
        // failure first. Both keep minPlayers 4 from the earlier good load.
        for (String bad : new String[] {"{\"rules\": {\"minPlayers\": ", "  \n"}) {
            Files.writeString(config.file(), bad);
            ConfigManager.LoadResult result = config.load();
            assertFalse(result.ok());
            assertTrue(result.messages().getFirst().startsWith("Failed to read config"));
            assertEquals(4, config.get().rules.minPlayers);
        }
    }
}
