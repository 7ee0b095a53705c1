// Stand-in of the game's Item for this project.
package net.minecraft.world.item;

import net.minecraft.world.flag.FeatureFlagSet;

/** An item kind; its id is its key in BuiltInRegistries.ITEM. */
public class Item {
    private final int maxStackSize;
    /** New stacks of this item carry potion contents (water), as potions do. */
    final boolean potionContents;

    public Item(int maxStackSize, boolean potionContents) {
        this.maxStackSize = maxStackSize;
        this.potionContents = potionContents;
    }

    /** Every item of the stand-in belongs to the base game, which is always enabled. */
    public boolean isEnabled(FeatureFlagSet flags) {
        return true;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }
}
