// Stand-in of the game's Inventory for this project.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

/** A player's slots: 0..8 hotbar, 9..35 the rest of the main inventory, 36..39 armour, 40 offhand. */
public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    private static final int SELECTION_SIZE = 9;

    private final ItemStack[] items = new ItemStack[41];
    private int selected;

    public Inventory() {
        clearContent();
    }

    public static int getSelectionSize() {
        return SELECTION_SIZE;
    }

    public int getContainerSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY;
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < items.length) items[slot] = stack;
    }

    public void clearContent() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    /** The main-hand stack. */
    public ItemStack getSelected() {
        return items[selected];
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        if (slot < 0 || slot >= SELECTION_SIZE) throw new IllegalArgumentException("Invalid selected slot: " + slot);
        selected = slot;
    }

    /**
     * Fills stacks of the same item and components (the selected slot, then the offhand, then the main slots),
     * then free main slots. The given stack shrinks by what fit; true when anything did.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        int[] order = new int[INVENTORY_SIZE + 2];
        order[0] = selected;
        order[1] = SLOT_OFFHAND;
        for (int i = 0; i < INVENTORY_SIZE; i++) order[i + 2] = i;
        for (int slot : order) {
            ItemStack existing = items[slot];
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)) move(slot, stack);
            if (stack.isEmpty()) return true;
        }
        for (int slot = 0; slot < INVENTORY_SIZE && !stack.isEmpty(); slot++) {
            if (items[slot].isEmpty()) move(slot, stack);
        }
        return stack.getCount() < before;
    }

    /** Moves as much of {@code stack} into the slot as its stack size allows. */
    private void move(int slot, ItemStack stack) {
        ItemStack existing = items[slot];
        int has = existing.isEmpty() ? 0 : existing.getCount();
        int moved = Math.min(stack.getCount(), stack.getMaxStackSize() - has);
        if (moved <= 0) return;
        items[slot] = existing.isEmpty() ? stack.copyWithCount(moved) : existing.copyWithCount(has + moved);
        stack.shrink(moved);
    }
}
