// Stand-in of the Fabric loader's FabricLoader for this project.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir = Path.of("run");

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /** Internal: the launcher's bootstrap sets the game directory before any entrypoint runs. */
    public static void setGameDir(Path gameDir) {
        INSTANCE.gameDir = gameDir;
    }
}
