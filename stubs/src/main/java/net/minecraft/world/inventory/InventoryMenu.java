// Stand-in of the game's InventoryMenu for this project.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** The player's own inventory screen; it remembers the slots as last sent to the client. */
public class InventoryMenu {
    private final Inventory inventory;
    private final List<ItemStack> sent = new ArrayList<>();

    public InventoryMenu(Inventory inventory) {
        this.inventory = inventory;
    }

    /** There is no client: the current slots simply become the sent ones. */
    public void broadcastChanges() {
        sent.clear();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) sent.add(inventory.getItem(slot).copy());
    }
}
