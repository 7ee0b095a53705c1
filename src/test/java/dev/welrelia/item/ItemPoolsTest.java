/*
 * Tests how ItemPools is built from a VoidConfig and what it returns: filtering the normal and
 * building pools by exact ids and wildcard patterns, reporting unknown ids with fallbacks for
 * pools left empty, weighted picks, companion items, and reward tagging. Each test edits a fresh
 * VoidConfig, builds pools on a new MinecraftServer rooted in a temporary directory, and checks
 * the result only through ItemPools' public queries. Every random draw uses a seeded
 * SplittableRandom, so each run sees the same sequence.
 */
package dev.welrelia.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.SplittableRandom;

import dev.welrelia.config.RewardEntry;
import dev.welrelia.config.VoidConfig;
import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ItemPoolsTest {
    private static final Logger LOG = LoggerFactory.getLogger("test");

    /**
     * JUnit gives each test its own empty directory, and the build helper uses it as the server's
     * root.
     */
    @TempDir
    Path dir;

    /**
     * Creates a new server on every call, so no test sees pools or server state left by another.
     */
    private ItemPools build(VoidConfig config) {
        return ItemPools.build(new MinecraftServer(dir, System.out), config, LOG);
    }

    /**
     * Looks up an item by its path in the default namespace, so "oak_log" means minecraft:oak_log.
     */
    private static Item item(String path) {
        return BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(path));
    }

    @Test
    void buildFiltersBothPoolsByIdsAndWildcards() {
        VoidConfig config = new VoidConfig();
        config.normalItems.exclude = List.of("minecraft:*_ore", "dirt");
        config.normalItems.buildingBlockExclude = List.of("minecraft:oak_*");
        ItemPools pools = build(config);
        assertTrue(pools.normalPoolContains(item("oak_log")));
        assertFalse(pools.normalPoolContains(item("iron_ore")));
        assertFalse(pools.normalPoolContains(item("dirt")));
        assertTrue(pools.buildingPoolContains(item("cobblestone")));
        assertFalse(pools.buildingPoolContains(item("oak_log")));
        // excluded from the normal pool, so never a building block either
        assertFalse(pools.buildingPoolContains(item("iron_ore")));
        // Sand is expected outside the building pool although no pattern names it, so that pool is
        // more than the normal pool minus buildingBlockExclude.
        assertFalse(pools.buildingPoolContains(item("sand")));
    }

    @Test
    void unknownIdsAreReportedAndEmptyPoolsFallBack() {
        VoidConfig config = new VoidConfig();
        config.normalItems.mode = VoidConfig.PoolMode.LIST;
        config.normalItems.list = List.of("minecraft:no_such_item", "stone");
        config.normalItems.exclude = List.of("stone");
        config.opRewards = Map.of("broken", List.of(RewardEntry.of("minecraft:nope", 1)));
        config.specialItems.weights = Map.of("jetpack", 1);
        ItemPools pools = build(config);
        List<String> problems = pools.problems();
        // Problems are plain strings of the form "<config path>: unknown item <id>", with the id
        // as written in the config.
        assertTrue(problems.contains("normalItems.list: unknown item minecraft:no_such_item"));
        assertTrue(problems.contains("opRewards.broken: unknown item minecraft:nope"));
        assertTrue(problems.contains("specialItems.weights: unknown gadget jetpack"));
        assertTrue(pools.normalPoolContains(Items.COBBLESTONE));
        assertEquals("fallback", pools.randomReward(ItemPools.RewardKind.OP, new SplittableRandom(1)).category());
    }

    @Test
    void picksFollowEntryAndGadgetWeights() {
        VoidConfig config = new VoidConfig();
        // A chance of 1.0 is expected to make every randomNormal result a gadget, so
        // SpecialItems.of always finds one. A weight of 0 keeps leap_feather out of every pick.
        config.specialItems.chance = 1.0;
        config.specialItems.weights = Map.of("fireball", 3, "thunder_rod", 1, "leap_feather", 0);
        ItemPools pools = build(config);
        RewardEntry never = RewardEntry.of("stone", 1).weight(0);
        RewardEntry common = RewardEntry.of("sand", 1).weight(3);
        List<RewardEntry> entries = List.of(never, RewardEntry.of("dirt", 1), common);
        SplittableRandom random = new SplittableRandom(7);
        int commons = 0;
        int fireballs = 0;
        // Both draws share one random source, so each pass takes values for the entry pick and the
        // gadget pick in turn.
        for (int i = 0; i < 4000; i++) {
            RewardEntry picked = ItemPools.pickWeighted(entries, random);
            SpecialItems gadget = SpecialItems.of(pools.randomNormal(random));
            assertNotSame(never, picked);
            assertTrue(gadget == SpecialItems.FIREBALL || gadget == SpecialItems.THUNDER_ROD);
            commons += picked == common ? 1 : 0;
            fireballs += gadget == SpecialItems.FIREBALL ? 1 : 0;
        }
        // Fireball against thunder_rod is 3 to 1, also 3000 of 4000 expected. A window of ±200
        // leaves room for random spread, and seed 7 keeps the result the same on each run.
        assertTrue(commons > 2800 && commons < 3200, "entry " + commons);
        assertTrue(fireballs > 2800 && fireballs < 3200, "gadget " + fireballs);
    }

    @Test
    void companionsAreAddedOnceAndNeverDoubled() {
        VoidConfig config = new VoidConfig();
        // Each bow in a chest is meant to bring 4 arrows.
        config.companions = Map.of("bow", List.of(RewardEntry.of("arrow", 4)));
        ItemPools pools = build(config);
        ItemStack bow = new ItemStack(Items.BOW);
        List<ItemStack> chest = pools.withCompanions(List.of(bow));
        assertEquals(2, chest.size());
        assertTrue(chest.get(1).is(item("arrow")) && chest.get(1).getCount() == 4);
        // The added arrows are not tagged as a reward, unlike the reward stacks checked in the
        // next test.
        assertFalse(ItemPools.isReward(chest.get(1)));
        // Two bows still give one companion stack (2 + 1 = 3), so companions are added per item
        // type, not per stack.
        assertEquals(3, pools.withCompanions(List.of(bow, bow.copy())).size());
        // An arrow stack is already present, so no companion is added and the size stays 2.
        assertEquals(2, pools.withCompanions(List.of(bow, new ItemStack(item("arrow"), 1))).size());
    }

    @Test
    void rewardsAreTaggedNamedAndLoredButNormalDropsAreNot() {
        VoidConfig config = new VoidConfig();
        // One OP entry with a custom name and an extra arrow stack attached with with(). Every
        // category has a single entry, so the seed does not change which entry is picked.
        config.opRewards = Map.of("w", List.of(RewardEntry.of("netherite_sword", 1)
                .named("Void Reaver").with(RewardEntry.of("arrow", 16))));
        config.streakRewards = Map.of("s", List.of(RewardEntry.of("stick", 1)));
        config.guaranteedItems.categories = Map.of("g", List.of(RewardEntry.of("bread", 6)));
        config.specialItems.enabled = false;
        ItemPools pools = build(config);
        SplittableRandom random = new SplittableRandom(3);

        List<ItemStack> op = pools.randomReward(ItemPools.RewardKind.OP, random).stacks();
        // The named sword and the stack attached with with() are both expected to be tagged as
        // rewards.
        assertTrue(ItemPools.isReward(op.get(0)) && ItemPools.isReward(op.get(1)));
        // The expected name is not italic, light purple and bold. Component equality compares the
        // style too.
        assertEquals(Component.literal("Void Reaver").withStyle(s -> s.withItalic(false)
                .withColor(ChatFormatting.LIGHT_PURPLE).withBold(true)), op.get(0).get(DataComponents.CUSTOM_NAME));
        assertEquals("Bonus Round Reward", op.get(0).get(DataComponents.LORE).lines().getLast().getString());

        ItemStack streak = pools.randomReward(ItemPools.RewardKind.STREAK, random).stacks().getFirst();
        assertEquals("Win Streak Reward", streak.get(DataComponents.LORE).lines().getLast().getString());

        ItemStack guaranteed = pools.randomGuaranteed(random).stacks().getFirst();
        // Guaranteed items are tagged as rewards but get no lore at all, unlike OP and streak
        // rewards.
        assertTrue(ItemPools.isReward(guaranteed));
        assertNull(guaranteed.get(DataComponents.LORE));
        assertFalse(ItemPools.isReward(pools.randomNormal(random)));
    }
}
