// Stand-in of the game's Potions for this project.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The base potions, looked up from BuiltInRegistries.POTION. */
public final class Potions {
    public static final Holder<Potion> WATER = get("water");
    public static final Holder<Potion> MUNDANE = get("mundane");
    public static final Holder<Potion> THICK = get("thick");
    public static final Holder<Potion> AWKWARD = get("awkward");

    private Potions() {}

    private static Holder<Potion> get(String path) {
        // Looks the potion up rather than registering it, as the game's Potions does.
        return BuiltInRegistries.POTION.get(Identifier.withDefaultNamespace(path))
                .orElseThrow(() -> new IllegalStateException("No potion minecraft:" + path + " in standin-registries.json"));
    }
}
