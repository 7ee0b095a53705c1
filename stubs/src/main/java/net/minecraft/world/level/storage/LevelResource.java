// Stand-in of the game's LevelResource for this project.
package net.minecraft.world.level.storage;

/** A path inside the world directory. */
public final class LevelResource {
    public static final LevelResource ROOT = new LevelResource(".");

    private final String id;

    public LevelResource(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
