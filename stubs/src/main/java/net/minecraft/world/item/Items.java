// Stand-in of the game's Items for this project.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The items the mod names, looked up from BuiltInRegistries.ITEM. */
public final class Items {
    public static final Item AIR = get("air");
    public static final Item AMETHYST_SHARD = get("amethyst_shard");
    public static final Item BLAZE_ROD = get("blaze_rod");
    public static final Item BOW = get("bow");
    public static final Item COBBLESTONE = get("cobblestone");
    public static final Item DIAMOND_PICKAXE = get("diamond_pickaxe");
    public static final Item EGG = get("egg");
    public static final Item ENCHANTED_BOOK = get("enchanted_book");
    public static final Item FEATHER = get("feather");
    public static final Item FIREWORK_ROCKET = get("firework_rocket");
    public static final Item SNOWBALL = get("snowball");
    public static final Item TOTEM_OF_UNDYING = get("totem_of_undying");

    private Items() {}

    private static Item get(String path) {
        // Looks the item up rather than registering it, as the game's Items does, and a missing id
        // fails class loading.
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(path));
        if (item == null) throw new IllegalStateException("No item minecraft:" + path + " in standin-registries.json");
        return item;
    }
}
