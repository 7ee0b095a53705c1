// Stand-in of the game's Enchantment for this project.
package net.minecraft.world.item.enchantment;

/** An enchantment; only its maximum level is modelled. */
public final class Enchantment {
    private final int maxLevel;

    public Enchantment(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }
}
