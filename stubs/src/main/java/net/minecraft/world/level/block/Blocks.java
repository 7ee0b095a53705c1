// Stand-in of the game's Blocks for this project.
package net.minecraft.world.level.block;

import java.util.Locale;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The blocks the mod names, looked up from BuiltInRegistries.BLOCK. */
public final class Blocks {
    public static final Block AIR = get("air");
    public static final Block GRASS_BLOCK = get("grass_block");
    public static final Block OAK_LOG = get("oak_log");
    public static final Block GLASS = get("glass");
    public static final ColorCollection<Block> WOOL = new ColorCollection<>(
            color -> get(color.name().toLowerCase(Locale.ROOT) + "_wool"));

    private Blocks() {}

    /**
     * Looks the block up rather than registering it, as the game's Blocks does, and a missing id
     * fails class loading.
     */
    private static Block get(String path) {
        Block block = BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace(path));
        if (block == null) throw new IllegalStateException("No block minecraft:" + path + " in standin-registries.json");
        return block;
    }
}
