/*
 * Places item stacks into a player's inventory and decides what happens to whatever does not fit.
 * give copies the stack, lets the inventory absorb what it can, then applies the configured
 * overflow policy: queue the rest, swap it into a random slot, drop it, or discard it. The caller
 * owns the deque; give appends to its tail and flushQueue drains it from the head, so both should
 * receive the same deque for a player.
 */
package dev.welrelia.item;

import dev.welrelia.config.VoidConfig;

import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.random.RandomGenerator;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class ItemDelivery {
    private ItemDelivery() {
    }

    public enum Kind {
        DELIVERED,
        QUEUED,
        DROPPED,
        REPLACED,
        DISCARDED
    }

    /**
     * replaced holds the stack taken out of a slot and is otherwise empty; lost holds queue
     * entries evicted by this call, oldest first.
     */
    public record Result(Kind kind, ItemStack replaced, List<ItemStack> lost) {
        static Result of(Kind kind) {
            return new Result(kind, ItemStack.EMPTY, List.of());
        }
    }

    public static Result give(ServerPlayer player, ItemStack stack, Deque<ItemStack> queue,
            VoidConfig.InventoryRules rules, RandomGenerator random) {
        // Inventory.add shrinks the stack it is given, so the copy leaves the caller's stack
        // untouched and ends up holding only the leftover.
        ItemStack remaining = stack.copy();
        player.getInventory().add(remaining);
        if (remaining.isEmpty()) {
            return Result.of(Kind.DELIVERED);
        }

        return switch (rules.overflowPolicy) {
            case QUEUE -> enqueue(queue, remaining, rules);
            case REPLACE_RANDOM_NORMAL -> {
                // Falls back to the queue when there is no normal item to replace.
                Result replaced = replaceRandomNormal(player, remaining, random);
                yield replaced != null ? replaced : enqueue(queue, remaining, rules);
            }
            case DROP -> {
                dropAtFeet(player, remaining);
                yield Result.of(Kind.DROPPED);
            }
            case DISCARD -> Result.of(Kind.DISCARDED);
        };
    }

    private static Result enqueue(Deque<ItemStack> queue, ItemStack stack, VoidConfig.InventoryRules rules) {
        queue.addLast(stack);
        List<ItemStack> lost = new ArrayList<>();
        // Example: limit 2 with two normal stacks queued; adding a third makes the count 3, so the
        // oldest is evicted into lost. With limit 0 the new stack itself is evicted.
        while (countLimited(queue, rules) > rules.overflowQueueLimit) {
            ItemStack removed = removeOldestLimited(queue, rules);
            if (removed == null) {
                break;
            }
            lost.add(removed);
        }
        return new Result(Kind.QUEUED, ItemStack.EMPTY, lost);
    }

    private static int countLimited(Deque<ItemStack> queue, VoidConfig.InventoryRules rules) {
        if (!rules.rewardsBypassQueueLimit) {
            return queue.size();
        }
        int n = 0;
        for (ItemStack s : queue) {
            if (!ItemPools.isReward(s)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Removes the head, or with rewardsBypassQueueLimit the oldest non-reward stack; null when
     * none qualifies.
     */
    private static ItemStack removeOldestLimited(Deque<ItemStack> queue, VoidConfig.InventoryRules rules) {
        Iterator<ItemStack> it = queue.iterator();
        while (it.hasNext()) {
            ItemStack s = it.next();
            if (!rules.rewardsBypassQueueLimit || !ItemPools.isReward(s)) {
                it.remove();
                return s;
            }
        }
        return null;
    }

    private static Result replaceRandomNormal(ServerPlayer player, ItemStack stack, RandomGenerator random) {
        Inventory inv = player.getInventory();
        List<Integer> candidates = new ArrayList<>();
        // Only main inventory slots are scanned, and empty or reward slots are never picked; the
        // overflow is placed whole, not merged.
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
            ItemStack existing = inv.getItem(slot);
            if (!existing.isEmpty() && !ItemPools.isReward(existing)) {
                candidates.add(slot);
            }
        }
        if (candidates.isEmpty()) {
            return null;
        }
        int slot = candidates.get(random.nextInt(candidates.size()));
        ItemStack old = inv.getItem(slot);
        inv.setItem(slot, stack);
        return new Result(Kind.REPLACED, old, List.of());
    }

    public static int flushQueue(ServerPlayer player, Deque<ItemStack> queue) {
        int delivered = 0;
        while (!queue.isEmpty()) {
            ItemStack head = queue.peekFirst();
            player.getInventory().add(head);
            // A partly added head stays queued with its reduced count, so order is kept for the
            // next flush; the return counts whole stacks only.
            if (!head.isEmpty()) {
                break;
            }
            queue.removeFirst();
            delivered++;
        }
        return delivered;
    }

    private static void dropAtFeet(ServerPlayer player, ItemStack stack) {
        ItemEntity entity = new ItemEntity(player.level(), player.getX(), player.getY() + 0.25,
                player.getZ(), stack, 0.0, 0.0, 0.0);
        // Twenty ticks is one second at the normal tick rate.
        entity.setPickUpDelay(20);
        player.level().addFreshEntity(entity);
    }
}
