// Stand-in of the game's BuiltInRegistries for this project.
package net.minecraft.core.registries;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DebugStickItem;
import net.minecraft.world.item.GameMasterBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FallingBlock;

/** The built-in registries, filled at class init from the data file standin-registries.json. */
public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<Potion> POTION = new Registry<>(Registries.POTION);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);
    /** Stand-in internal: the enchantments (the game loads them from data packs). */
    public static final Registry<Enchantment> ENCHANTMENT = new Registry<>(Registries.ENCHANTMENT);

    static {
        try (InputStream in = BuiltInRegistries.class.getResourceAsStream("/standin-registries.json")) {
            if (in == null) throw new IllegalStateException("standin-registries.json is not on the classpath");
            load(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private BuiltInRegistries() {}

    private static void load(JsonObject root) {
        // Blocks: id -> flags; items may name their block, so blocks come first.
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("blocks").entrySet()) {
            Set<String> flags = new HashSet<>();
            e.getValue().getAsJsonArray().forEach(f -> flags.add(f.getAsString()));
            boolean solid = flags.contains("solid"), full = flags.contains("full_cube");
            boolean replaceable = flags.contains("replaceable"), entity = flags.contains("block_entity");
            // Each block here is reduced to four flags plus a falling kind and has one state,
            // while the game's blocks carry full properties and may have many states.
            BLOCK.register(Identifier.parse(e.getKey()), flags.contains("falling")
                    ? new FallingBlock(solid, full, replaceable, entity) : new Block(solid, full, replaceable, entity));
        }
        // Items: id -> {stack, block?, kind?, potion?}.
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("items").entrySet()) {
            JsonObject o = e.getValue().getAsJsonObject();
            int stack = o.get("stack").getAsInt();
            String kind = o.has("kind") ? o.get("kind").getAsString() : "";
            Item item;
            if (o.has("block")) {
                Block block = BLOCK.getValue(Identifier.parse(o.get("block").getAsString()));
                if (block == null) throw new IllegalStateException("Item " + e.getKey() + " names an unknown block");
                item = kind.equals("game_master_block") ? new GameMasterBlockItem(block, stack) : new BlockItem(block, stack);
            } else {
                // Items without a kind become plain items with a potion flag, whereas the game
                // builds dedicated item classes such as its potion items.
                item = kind.equals("debug_stick") ? new DebugStickItem(stack)
                        : new Item(stack, o.has("potion") && o.get("potion").getAsBoolean());
            }
            ITEM.register(Identifier.parse(e.getKey()), item);
        }
        // These potions carry no effects, while the game's potions hold mob effect instances.
        root.getAsJsonArray("potions").forEach(p -> POTION.register(Identifier.parse(p.getAsString()), new Potion()));
        // Enchantments: id -> max level.
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("enchantments").entrySet()) {
            ENCHANTMENT.register(Identifier.parse(e.getKey()), new Enchantment(e.getValue().getAsInt()));
        }
        // Entity types: id -> mob category.
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("entity_types").entrySet()) {
            Identifier id = Identifier.parse(e.getKey());
            MobCategory category = MobCategory.valueOf(e.getValue().getAsString().toUpperCase(Locale.ROOT));
            ENTITY_TYPE.register(id, EntityType.fromData(id, category));
        }
    }
}
