// Stand-in of the game's DebugStickItem for this project.
package net.minecraft.world.item;

/** The debug stick (no behaviour is modelled). */
public class DebugStickItem extends Item {
    public DebugStickItem(int maxStackSize) {
        super(maxStackSize, false);
    }
}
