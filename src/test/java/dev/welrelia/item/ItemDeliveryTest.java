/*
 * Tests how an item reaches a player with a full inventory under each overflow policy (queue,
 * discard, drop, and replace a normal item), plus the queue limit and later flushing of the queue.
 * Each test gets a new server and a player with 64 glass in every slot, so nothing fits until a
 * test frees room.
 */
package dev.welrelia.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.SplittableRandom;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import dev.welrelia.config.VoidConfig;
import dev.welrelia.config.VoidConfig.OverflowPolicy;
import dev.welrelia.item.ItemDelivery.Kind;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemDeliveryTest {
    private static final Item STONE = item("stone");
    private static final Item DIRT = item("dirt");
    private static final Item GLASS = item("glass");

    @TempDir
    Path dir;

    private ServerPlayer player;
    private Inventory inv;
    /**
     * The player's overflow queue, oldest first, passed to every give and flush.
     */
    private final Deque<ItemStack> queue = new ArrayDeque<>();
    private final VoidConfig.InventoryRules rules = new VoidConfig.InventoryRules();
    /**
     * A fixed seed keeps the random replacement choice repeatable.
     */
    private final SplittableRandom random = new SplittableRandom(5);

    @BeforeEach
    void fullInventory() {
        MinecraftServer server = new MinecraftServer(dir, System.out);
        player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "Alice"));
        inv = player.getInventory();
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++)
            inv.setItem(slot, new ItemStack(GLASS, 64));
    }

    private static Item item(String path) {
        return BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(path));
    }

    /**
     * Marks a stack as a reward through custom data. The replace policy and the queue limit leave
     * reward stacks alone.
     */
    private static ItemStack reward(Item item) {
        ItemStack stack = new ItemStack(item, 1);
        CompoundTag tag = new CompoundTag();
        tag.putString(ItemPools.REWARD_TAG, "OP");
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    private ItemDelivery.Result give(OverflowPolicy policy, ItemStack stack) {
        rules.overflowPolicy = policy;
        return ItemDelivery.give(player, stack, queue, rules, random);
    }

    @Test
    void queueKeepsTheRestAndDiscardLosesIt() {
        // Slot 0 has 60 stone, so 4 of the 10 fit and the other 6 are queued. The caller's stack
        // is left at 10.
        inv.setItem(0, new ItemStack(STONE, 60));
        ItemStack stone = new ItemStack(STONE, 10);
        assertEquals(Kind.QUEUED, give(OverflowPolicy.QUEUE, stone).kind());
        assertEquals(64, inv.getItem(0).getCount());
        assertEquals(6, queue.getFirst().getCount());
        assertEquals(10, stone.getCount());
        // Dirt fits nowhere, so discard loses it and the queue keeps its single entry.
        assertEquals(Kind.DISCARDED, give(OverflowPolicy.DISCARD, new ItemStack(DIRT, 1)).kind());
        assertEquals(1, queue.size());
    }

    @Test
    void dropLeavesAnItemEntityAtTheFeet() {
        player.setPos(3.5, 70, -2.5);
        // The drop is the level's only entity. It holds all 5 dirt and sits at the player's x and
        // z, 0.25 above the feet.
        assertEquals(Kind.DROPPED, give(OverflowPolicy.DROP, new ItemStack(DIRT, 5)).kind());
        List<Entity> entities = player.level().getAllEntities();
        ItemEntity drop = (ItemEntity) entities.getFirst();
        assertEquals(1, entities.size());
        assertTrue(drop.getItem().is(DIRT) && drop.getItem().getCount() == 5);
        assertEquals("3.5 70.25 -2.5", drop.getX() + " " + drop.getY() + " " + drop.getZ());
    }

    @Test
    void replaceTakesOnlyANormalItemElseQueues() {
        // Every slot holds a reward except slot 17, so that dirt is the only candidate for
        // replacement.
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++)
            inv.setItem(slot, reward(Items.TOTEM_OF_UNDYING));
        ItemStack normal = new ItemStack(DIRT, 3);
        inv.setItem(17, normal);
        ItemDelivery.Result result = give(OverflowPolicy.REPLACE_RANDOM_NORMAL, new ItemStack(Items.BOW));
        assertEquals(Kind.REPLACED, result.kind());
        // The replaced stack is returned as the same instance that sat in the slot.
        assertSame(normal, result.replaced());
        assertTrue(inv.getItem(17).is(Items.BOW));

        inv.setItem(17, reward(Items.TOTEM_OF_UNDYING));
        // With no normal item left, replace falls back to queueing.
        assertEquals(Kind.QUEUED, give(OverflowPolicy.REPLACE_RANDOM_NORMAL, new ItemStack(STONE, 1)).kind());
        assertTrue(queue.getFirst().is(STONE));
    }

    @Test
    void queueLimitEvictsTheOldestNormalItemButNoReward() {
        rules.overflowQueueLimit = 2;
        ItemStack oldReward = reward(Items.BOW);
        ItemStack oldest = new ItemStack(DIRT, 1);
        ItemStack older = new ItemStack(STONE, 1);
        // The queue already holds three entries, over the limit of 2. Adding sand evicts dirt, the
        // oldest normal entry, while the older reward stays first, leaving reward, stone, sand.
        queue.addAll(List.of(oldReward, oldest, older));
        ItemDelivery.Result result = give(OverflowPolicy.QUEUE, new ItemStack(item("sand"), 1));
        assertEquals(List.of(oldest), result.lost());
        assertEquals(List.of(oldReward, older), List.copyOf(queue).subList(0, 2));

        // Adding a reward evicts nothing, so the queue grows to 4 despite the limit.
        result = give(OverflowPolicy.QUEUE, reward(item("mace")));
        assertTrue(result.lost().isEmpty());
        assertEquals(4, queue.size());
    }

    @Test
    void flushStopsAtAPartlyFittingHeadAndKeepsOrder() {
        inv.setItem(0, new ItemStack(STONE, 60));
        queue.addAll(List.of(new ItemStack(STONE, 10), new ItemStack(DIRT, 1)));
        // Flushing moves 4 stone into slot 0, but 6 remain in the head stack. It stops there with
        // a result of 0 and leaves the dirt behind the head.
        assertEquals(0, ItemDelivery.flushQueue(player, queue));
        assertEquals(64, inv.getItem(0).getCount());
        assertEquals(6, queue.getFirst().getCount());
        assertTrue(queue.getLast().is(DIRT));

        inv.setItem(1, ItemStack.EMPTY);
        inv.setItem(2, ItemStack.EMPTY);
        // With slots 1 and 2 empty, the 6 stone go in and then the dirt, in queue order. The
        // result is 2.
        assertEquals(2, ItemDelivery.flushQueue(player, queue));
        assertTrue(queue.isEmpty());
        assertTrue(inv.getItem(2).is(DIRT));
    }
}
