package dev.welrelia;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.loader.standin.Launcher;

/** Runs the mod through the stand-in launcher and its console, as an operator and players would. */
public final class ConsoleRun {
    /** Short timings and a predictable item pool: every drop is one stone, no gadgets, mobs or night. */
    public static final String QUIET = "\"timing\": {\"countdownSeconds\": 1, \"itemIntervalSeconds\": 1, \"intermissionSeconds\": 1},"
            + " \"normalItems\": {\"mode\": \"LIST\", \"list\": [\"minecraft:stone\"], \"buildingBlockChance\": 0},"
            + " \"guaranteedItems\": {\"enabled\": false}, \"specialItems\": {\"enabled\": false},"
            + " \"mobSpawns\": {\"enabled\": false}, \"timeOfDay\": {\"enabled\": false}";

    private ConsoleRun() {
    }

    /** Writes config/welrelia.json from the given members (a version 2 file), unless there are none. */
    public static void config(Path dir, String... members) throws IOException {
        // A fresh temp dir has no config folder, and writeString does not create parents.
        Files.createDirectories(dir.resolve("config"));
        // Members are raw JSON fragments, each a full "key": value pair. A later call overwrites
        // the file, so a test can switch configs between runs.
        Files.writeString(dir.resolve("config").resolve("welrelia.json"),
                "{\"configVersion\": 2, " + String.join(", ", members) + "}");
    }

    /** Feeds the console lines to a fresh server in {@code dir} and returns what it printed. */
    public static String run(Path dir, String... lines) {
        // Files in dir outlive the call, so a later run in the same dir sees the config and
        // whatever the previous run saved.
        return Launcher.run(Arrays.asList(lines), dir);
    }

    /** Fails unless the output holds every expected text. */
    public static void has(String out, String... expected) {
        for (String e : expected) {
            // The failure message is built only when the assertion fails, so the full output is
            // not concatenated on every check.
            assertTrue(out.contains(e), () -> "missing \"" + e + "\" in:\n" + out);
        }
    }

    /** The printed lines that start with the prefix. */
    public static List<String> lines(String output, String prefix) {
        // An empty prefix returns every line.
        return output.lines().filter(l -> l.startsWith(prefix)).toList();
    }
}
