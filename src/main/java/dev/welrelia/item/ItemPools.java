/*
 * Turns the loaded config into item pools checked against the running server, then rolls item
 * stacks from them. build resolves every configured item, potion, enchantment and gadget id
 * against the registries and enabled feature flags, collects a text message for each problem, logs
 * them, and uses fallbacks when a pool ends up empty. After that, randomNormal picks one main
 * drop, and withCompanions appends configured bonus items to a list of drops. randomReward picks a
 * category, then a weighted entry plus its extras, and turns each into a stack through build.
 * build tags reward stacks so that isReward can recognise them later.
 */
package dev.welrelia.item;

import dev.welrelia.config.RewardEntry;
import dev.welrelia.config.VoidConfig;
import dev.welrelia.core.IdPattern;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.random.RandomGenerator;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Unit;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DebugStickItem;
import net.minecraft.world.item.GameMasterBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Runtime item model. All pools, weights and rates come from {@link VoidConfig}.
 */
public final class ItemPools {
	/** Custom-data marker key for rewards (see {@link #isReward}). */
	public static final String REWARD_TAG = "welrelia_reward";

	/**
	 * Reward categories. The display text and color each category carries via
	 * item lore and its name — OP rewards are purple, win streaks gold.
	 */
	public enum RewardKind {
		OP("Bonus Round Reward", ChatFormatting.LIGHT_PURPLE),
		STREAK("Win Streak Reward", ChatFormatting.GOLD),
		/**
		 * A null lore means build adds no lore line, but stacks of this kind still get the green
		 * name colour and the reward marker.
		 */
		GUARANTEED(null, ChatFormatting.GREEN);

		final String lore;
		/**
		 * Used both for a custom name and for the lore line that build adds.
		 */
		final ChatFormatting color;

		RewardKind(String lore, ChatFormatting color) {
			this.lore = lore;
			this.color = color;
		}
	}

	/** A rolled reward: full stack set plus which category it came from. */
	public record Reward(RewardKind kind, String category, List<ItemStack> stacks) {
		/** The human-readable item line, with a count prefix only when count > 1. */
		public Component describe() {
			// Only the first stack is described, so extras never show up here; randomReward always
			// puts at least one stack in the list. For example, a stack of 16 oak logs gives "16x
			// " followed by the item's name.
			Component main = this.stacks.getFirst().getHoverName();
			var count = this.stacks.getFirst().getCount();

			return count > 1 ? Component.empty().append(count + "x ").append(main) : main;
		}
	}

	/** Building-block, companion and gadget data handed to the constructor together. */
	private record Extras(
		List<Holder<Item>> buildingPool,
		Map<String, List<RewardEntry>> companions,
		Map<SpecialItems, Integer> specialWeights,
		VoidConfig.SpecialItemDrops specialConfig
	) {}

	/**
	 * Never empty after build, because of the cobblestone fallback; randomNormal depends on this,
	 * since nextInt with a bound of zero throws.
	 */
	private final List<Holder<Item>> normalPool;

	/**
	 * Every enabled potion except the four base potions that build skips; used only when potions
	 * are randomized.
	 */
	private final List<Holder<Potion>> potions;

	/**
	 * Every registered enchantment; no feature flag filtering is applied.
	 */
	private final List<Holder<Enchantment>> enchantments;

	/**
	 * Category name maps to entries that each have weight > 0; validatePool never returns an empty
	 * map, and it keeps category order.
	 */
	private final Map<String, List<RewardEntry>> opRewards;

	private final Map<String, List<RewardEntry>> streakRewards;

	private final Map<String, List<RewardEntry>> guaranteedItems;

	private final VoidConfig.NormalItems normalConfig;

	/**
	 * Used by build to look up enchantments by id when it creates a stack.
	 */
	private final RegistryAccess registries;

	/** Blocks eligible for the building-block rule (normal pool ∩ full cubes). */
	private final List<Holder<Item>> buildingPool;

	/** Item-id → bonus items always handed out alongside a main drop. */
	private final Map<String, List<RewardEntry>> companions;

	/** Validated gadget weights (unknown ids dropped); chance 0 disables them. */
	private final Map<SpecialItems, Integer> specialWeights;

	/**
	 * Its enabled flag and chance decide whether randomGadget rolls at all.
	 */
	private final VoidConfig.SpecialItemDrops specialConfig;

	/**
	 * The same list that build logged; problems() returns it without copying.
	 */
	private final List<String> problems;

	private ItemPools(
		List<Holder<Item>> normalPool,
		List<Holder<Potion>> potions,
		List<Holder<Enchantment>> enchantments,
		Map<String, List<RewardEntry>> opRewards,
		Map<String, List<RewardEntry>> streakRewards,
		Map<String, List<RewardEntry>> guaranteedItems,
		VoidConfig.NormalItems normalConfig,
		RegistryAccess registries,
		List<String> problems,
		Extras extras
	) {
		this.buildingPool = extras.buildingPool();
		this.companions = extras.companions();
		this.specialWeights = extras.specialWeights();
		this.specialConfig = extras.specialConfig();
		this.normalPool = normalPool;
		this.potions = potions;
		this.enchantments = enchantments;
		this.opRewards = opRewards;
		this.streakRewards = streakRewards;
		this.guaranteedItems = guaranteedItems;
		this.normalConfig = normalConfig;
		this.registries = registries;
		this.problems = problems;
	}

	/**
	 * Validates the configured pools against the live world's registries and
	 * enabled feature flags. Unknown items and broken enchantments are logged
	 * and skipped rather than failing the whole server start.
	 */
	public static ItemPools build(MinecraftServer server, VoidConfig config, Logger logger) {
		// Messages are gathered here and logged together near the end, so one bad entry never
		// stops pool creation.
		var problems = new ArrayList<String>();
		var features = server.getWorldData().enabledFeatures();

		var normalConfig = config.normalItems;
		// The exclude patterns are matched against full item ids in both pool modes.
		var excluded = normalConfig.exclude.stream().map(IdPattern::of).toList();

		var normalPool = new ArrayList<Holder<Item>>();

		// LIST mode keeps the listed order. A duplicate id is added twice, which doubles that
		// item's chance. Any other mode takes every registered item.
		if (normalConfig.mode == VoidConfig.PoolMode.LIST) {
			for (var raw : normalConfig.list) {
				var id = IdPattern.normalize(raw);
				var item = lookupItem(id);

				// Only unknown ids are reported; known items that are unusable or excluded are
				// dropped silently.
				if (item.isEmpty()) {
					problems.add("normalItems.list: unknown item " + id);

					continue;
				}

				if (isUsable(item.get().value(), features) && !IdPattern.anyMatches(excluded, id))
					normalPool.add(item.get());
			}
		} else {
			BuiltInRegistries.ITEM.listElements().forEach(ref -> {
				var id = ref.key().identifier().toString();

				if (isUsable(ref.value(), features) && !IdPattern.anyMatches(excluded, id))
					normalPool.add(ref);
			});
		}

		// This fallback keeps randomNormal's index roll valid.
		if (normalPool.isEmpty()) {
			problems.add("The normal item pool is empty; falling back to cobblestone");
			normalPool.add(BuiltInRegistries.ITEM.wrapAsHolder(Items.COBBLESTONE));
		}

		var potions = new ArrayList<Holder<Potion>>();

		BuiltInRegistries.POTION.listElements().forEach(ref -> {
			// These are the base potions that have no effect.
			if (ref.is(Potions.WATER) || ref.is(Potions.MUNDANE) || ref.is(Potions.THICK) || ref.is(Potions.AWKWARD))
				return;

			if (ref.value().isEnabled(features))
				potions.add(ref);
		});

		var enchantmentRegistry = server.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
		var enchantments = new ArrayList<>(enchantmentRegistry.listElements().toList());

		var opRewards = validatePool("opRewards", config.opRewards, enchantmentRegistry, problems);
		var streakRewards = validatePool("streakRewards", config.streakRewards, enchantmentRegistry, problems);
		var guaranteedItems = validatePool("guaranteedItems.categories", config.guaranteedItems.categories, enchantmentRegistry, problems);

		var buildingExcluded = normalConfig.buildingBlockExclude.stream().map(IdPattern::of).toList();
		// The building pool is a subset of the finished normal pool, so normal excludes and
		// feature checks carry over; buildingBlockExclude filters it further.
		var buildingPool = normalPool.stream()
			.filter(h -> isBuildingBlock(h.value()))
			.filter(h -> !IdPattern.anyMatches(buildingExcluded, h.unwrapKey().orElseThrow().identifier().toString()))
			.toList();

		var companions = new LinkedHashMap<String, List<RewardEntry>>();

		// Keys are normalized so they match the registry id strings that withCompanions looks up.
		// Null lists and null entries are skipped, and a key with no valid entries is left out.
		// Entry weights are not checked here.
		config.companions.forEach((key, entries) -> {
			if (entries == null)
				return;

			var valid = new ArrayList<RewardEntry>();

			for (var entry : entries) {
				if (entry != null && validateEntry("companions." + key, entry, enchantmentRegistry, problems))
					valid.add(entry);
			}

			if (!valid.isEmpty())
				companions.put(IdPattern.normalize(key), List.copyOf(valid));
		});

		var specialWeights = new LinkedHashMap<SpecialItems, Integer>();

		// Unknown gadget ids are reported, while null or non-positive weights are dropped
		// silently. Config order is kept for randomGadget's cumulative roll.
		config.specialItems.weights.forEach((id, weight) -> {
			var special = SpecialItems.byId(id);

			if (special == null)
				problems.add("specialItems.weights: unknown gadget " + id);
			else if (weight != null && weight > 0)
				specialWeights.put(special, weight);
		});

		problems.forEach(p -> logger.warn("[Void Survival] {}", p));

		logger.info("[Void Survival] Building-block group: {} items; gadgets: {}; companions: {}",
			buildingPool.size(), specialWeights.keySet(), companions.keySet());
		logger.info("[Void Survival] Normal item pool: {} items; OP categories: {}; streak categories: {}; guaranteed categories: {}",
			normalPool.size(), opRewards.keySet(), streakRewards.keySet(), guaranteedItems.keySet());

		// The pool lists are copied into unmodifiable lists; the maps are passed on as built.
		return new ItemPools(
			List.copyOf(normalPool),
			List.copyOf(potions),
			List.copyOf(enchantments),
			opRewards,
			streakRewards,
			guaranteedItems,
			normalConfig,
			server.registryAccess(),
			problems,
			new Extras(List.copyOf(buildingPool), companions, specialWeights, config.specialItems)
		);
	}

	/**
	 * Rejects air, items not enabled by the world's feature flags, operator-only block items and
	 * the debug stick.
	 */
	private static boolean isUsable(Item item, FeatureFlagSet features) {
		return item != Items.AIR
			&& item.isEnabled(features)
			&& !(item instanceof GameMasterBlockItem)
			&& !(item instanceof DebugStickItem);
	}

	/**
	 * Empty for an id that cannot be parsed, an id that is not registered, or an id that resolves
	 * to air.
	 */
	private static Optional<Holder.Reference<Item>> lookupItem(String id) {
		var key = Identifier.tryParse(id);

		if (key == null)
			return Optional.empty();

		return BuiltInRegistries.ITEM.get(key).filter(ref -> ref.value() != Items.AIR);
	}

	/**
	 * Entries with weight ≤ 0 are dropped silently. For example, opRewards {a: [one entry with
	 * weight 0]} reports "opRewards.a has no valid entries", then "opRewards has no valid
	 * rewards", and ends up with only the "fallback" category.
	 */
	private static Map<String, List<RewardEntry>> validatePool(
		String name,
		Map<String, List<RewardEntry>> source,
		Registry<Enchantment> enchantments,
		List<String> problems
	) {
		var out = new LinkedHashMap<String, List<RewardEntry>>();

		source.forEach((category, entries) -> {
			if (entries == null) return;

			var valid = new ArrayList<RewardEntry>();

			for (var entry : entries) {
				if (entry == null) continue;

				// validateEntry can report an unknown enchantment or potion and still return true,
				// so such an entry is kept.
				if (validateEntry(name + "." + category, entry, enchantments, problems))
					if (entry.weight > 0) valid.add(entry);
			}

			if (valid.isEmpty())
				problems.add(name + "." + category + " has no valid entries and is skipped");
			else
				out.put(category, List.copyOf(valid));
		});

		if (out.isEmpty()) {
			problems.add(name + " has no valid rewards; using 16 oak logs");
			out.put("fallback", List.of(RewardEntry.of("minecraft:oak_log", 16)));
		}

		return out;
	}

	/** Validates a reward shape in place; false (with problems reported) = unusable. */
	private static boolean validateEntry(
		String where,
		RewardEntry entry,
		Registry<Enchantment> enchantments,
		List<String> problems
	) {
		// When a gadget id is set it takes precedence, and the item id is not checked at all.
		if (entry.special != null) {
			if (SpecialItems.byId(entry.special) == null) {
				problems.add(where + ": unknown gadget " + entry.special);

				return false;
			}
		} else if (entry.item == null || lookupItem(IdPattern.normalize(entry.item)).isEmpty()) {
			problems.add(where + ": unknown item " + entry.item);

			return false;
		}

		// Unknown enchantments and potions are reported but do not reject the entry; build skips
		// them later.
		if (entry.enchantments != null) {
			for (var ench : entry.enchantments.keySet()) {
				var key = Identifier.tryParse(IdPattern.normalize(ench));

				if (key == null || !enchantments.containsKey(key))
					problems.add(where + ": unknown enchantment " + ench + " on " + entry.item + " (ignored)");
			}
		}

		if (entry.potion != null) {
			var key = Identifier.tryParse(IdPattern.normalize(entry.potion));

			if (key == null || !BuiltInRegistries.POTION.containsKey(key))
				problems.add(where + ": unknown potion " + entry.potion + " on " + entry.item + " (ignored)");
		}

		// Extras are validated recursively, and null or invalid ones are removed from the config's
		// own list. Each level of nesting adds " extra" to the message prefix.
		if (entry.extras != null)
			entry.extras.removeIf(extra -> extra == null || !validateEntry(where + " extra", extra, enchantments, problems));

		return true;
	}

	/** Pool-build problems (unknown items, broken enchantment ids, …). */
	public List<String> problems() {
		return this.problems;
	}

	public int normalPoolSize() {
		return this.normalPool.size();
	}

	public boolean normalPoolContains(Item item) {
		// A linear scan that compares Item instances by identity.
		return this.normalPool.stream().anyMatch(holder -> holder.value() == item);
	}

	/** Rolls one main drop: a configured gadget, else building block or normal item. */
	public ItemStack randomNormal(RandomGenerator random) {
		// When a gadget fires, no other rule runs, including count, potion and book randomization.
		var gadget = randomGadget(random);

		if (gadget != null)
			return gadget.create();

		// With a buildingBlockChance of 0.3, a roll of 0.2 picks from the building pool; if the
		// building pool is empty, the normal pool is always used.
		var building = !this.buildingPool.isEmpty()
			&& random.nextDouble() < this.normalConfig.buildingBlockChance;
		var holder = building
			? this.buildingPool.get(random.nextInt(this.buildingPool.size()))
			: this.normalPool.get(random.nextInt(this.normalPool.size()));
		var count = building ? this.normalConfig.buildingBlockCount : this.normalConfig.count;

		// Capped at the item's default max stack size, so a count of 64 gives 16 ender pearls.
		var stack = new ItemStack(holder, Math.min(count, holder.value().getDefaultMaxStackSize()));

		// Applies to any item whose default components include potion contents, and replaces those
		// contents with a random potion.
		if (this.normalConfig.randomizePotions && stack.has(DataComponents.POTION_CONTENTS) && !this.potions.isEmpty())
			stack.set(DataComponents.POTION_CONTENTS, new PotionContents(this.potions.get(random.nextInt(this.potions.size()))));

		if (this.normalConfig.randomizeEnchantedBooks && stack.is(Items.ENCHANTED_BOOK) && !this.enchantments.isEmpty()) {
			var ench = this.enchantments.get(random.nextInt(this.enchantments.size()));

			// Gives a level from 1 to the max level; for max level 3, nextInt(3) returns 0..2, so
			// levels are 1..3. Math.max keeps the bound at 1 or more.
			stack.enchant(ench, 1 + random.nextInt(Math.max(1, ench.value().getMaxLevel())));
		}

		// Rockets always get a random flight duration of 1–3 and no explosions.
		if (stack.is(Items.FIREWORK_ROCKET))
			stack.set(DataComponents.FIREWORKS, new Fireworks(1 + random.nextInt(3), List.of()));

		return stack;
	}

	@Nullable
	private SpecialItems randomGadget(RandomGenerator random) {
		if (!this.specialConfig.enabled || this.specialWeights.isEmpty())
			return null;

		if (random.nextDouble() >= this.specialConfig.chance)
			return null;

		// The total is positive because build kept only weights > 0.
		var total = this.specialWeights.values().stream().mapToInt(Integer::intValue).sum();
		// Cumulative pick: with weights {A:3, B:1}, roll is 0..3. A roll of 2 gives 2−3 = −1, so
		// A; a roll of 3 gives 0, then −1, so B.
		var roll = random.nextInt(total);

		for (var entry : this.specialWeights.entrySet()) {
			roll -= entry.getValue();

			if (roll < 0)
				return entry.getKey();
		}

		// Reached only if the loop finishes without a pick.
		return this.specialWeights.keySet().iterator().next();
	}

	/** A full solid cube without block entity that does not fall. */
	static boolean isBuildingBlock(Item item) {
		if (!(item instanceof BlockItem blockItem))
			return false;

		var block = blockItem.getBlock();
		var state = block.defaultBlockState();

		// Checks the default state: no block entity, not a falling block such as sand, and a
		// full-cube collision shape measured in an empty world at the origin.
		return !state.hasBlockEntity()
			&& !(block instanceof FallingBlock)
			&& state.isCollisionShapeFullBlock(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
	}

	public int buildingPoolSize() {
		return this.buildingPool.size();
	}

	public boolean buildingPoolContains(Item item) {
		return this.buildingPool.stream().anyMatch(holder -> holder.value() == item);
	}

	/**
	 * Appends configured bonus items for every main drop whose item has a
	 * companion entry.
	 */
	public List<ItemStack> withCompanions(List<ItemStack> stacks) {
		// Main drops keep their order, and companions are appended after them.
		var out = new ArrayList<ItemStack>(stacks);

		for (var stack : stacks) {
			// Looks up by the full namespaced id, which matches the normalized companion keys.
			var extras = this.companions.get(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());

			if (extras == null)
				continue;

			for (var extra : extras) {
				// Called with a null kind, so companions get no lore, no reward marker, and a
				// white custom name.
				var companion = build(extra, null);

				// Never double up with an identical item already in the drop.
				if (out.stream().noneMatch(existing -> existing.getItem() == companion.getItem()))
					out.add(companion);
			}
		}

		return out;
	}

	/** Rolls a reward from the requested category (weights inside the category). */
	public Reward randomReward(RewardKind kind, RandomGenerator random) {
		var pool = switch (kind) {
			case OP -> this.opRewards;
			case STREAK -> this.streakRewards;
			case GUARANTEED -> this.guaranteedItems;
		};

		// The category is chosen uniformly, whatever its size or weights; with categories a (1
		// entry) and b (5 entries), each has a 50% chance.
		var categories = new ArrayList<>(pool.keySet());
		var category = categories.get(random.nextInt(categories.size()));
		var entry = pickWeighted(pool.get(category), random);
		var stacks = new ArrayList<ItemStack>();

		stacks.add(build(entry, kind));

		// Extras are built with the same kind, so they also get lore and the reward marker.
		for (var extra : entry.extras)
			stacks.add(build(extra, kind));

		return new Reward(kind, category, stacks);
	}

	/** Rolls a guaranteed-item reward. */
	public Reward randomGuaranteed(RandomGenerator random) {
		return randomReward(RewardKind.GUARANTEED, random);
	}

	/** Weighted pick inside one category (validation guarantees weight > 0 each). */
	static RewardEntry pickWeighted(List<RewardEntry> entries, RandomGenerator random) {
		// With weights [5, 3, 2] the total is 10. A roll of 6 gives 6−5 = 1, then 1−3 = −2, so the
		// second entry is picked. A zero total would make nextInt throw.
		int total = 0;

		for (var entry : entries)
			total += entry.weight;

		int roll = random.nextInt(total);

		for (var entry : entries) {
			roll -= entry.weight;

			if (roll < 0)
				return entry;
		}

		// Reached only if the loop finishes without a pick.
		return entries.getLast();
	}

	/** Builds a reward or drop stack: item, enchants, potion, custom name, lore, marker. */
	private ItemStack build(RewardEntry entry, RewardKind kind) {
		// Special gadgets are created by their own factory.
		var gadget = entry.special == null ? null : SpecialItems.byId(entry.special);
		ItemStack stack;

		if (gadget != null) {
			stack = gadget.create(entry.count);
		} else {
			// An unknown item id falls back to an oak log.
			var item = lookupItem(IdPattern.normalize(entry.item))
				.map(holder -> (Holder<Item>) holder)
				.orElse(BuiltInRegistries.ITEM.wrapAsHolder(Blocks.OAK_LOG.asItem()));
			var max = item.value().getDefaultMaxStackSize();

			// Clamped to 1..max stack size: a count of 0 gives 1, and 100 of a 64-stack item gives
			// 64.
			stack = new ItemStack(item, Math.max(1, Math.min(entry.count, max)));
		}

		var enchantmentRegistry = this.registries.lookupOrThrow(Registries.ENCHANTMENT);

		if (entry.enchantments != null) {
			entry.enchantments.forEach((id, level) -> {
				var key = Identifier.tryParse(IdPattern.normalize(id));

				// Invalid ids and null or non-positive levels are skipped, and levels are capped
				// at 255. Unknown enchantments are skipped without a new report.
				if (key == null || level == null || level <= 0)
					return;

				enchantmentRegistry.get(key)
					.ifPresent(holder -> stack.enchant(holder, Math.min(level, 255)));
			});
		}

		// The potion applies only to items that carry potion contents, and replaces them.
		if (entry.potion != null && stack.has(DataComponents.POTION_CONTENTS)) {
			var key = Identifier.tryParse(IdPattern.normalize(entry.potion));

			if (key != null)
				BuiltInRegistries.POTION.get(key)
					.ifPresent(potion -> stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion)));
		}

		if (entry.fireworkFlight != null && stack.is(Items.FIREWORK_ROCKET))
			stack.set(DataComponents.FIREWORKS, new Fireworks(Math.max(1, Math.min(3, entry.fireworkFlight)), List.of()));

		if (entry.unbreakable)
			stack.set(DataComponents.UNBREAKABLE, Unit.INSTANCE);

		// The name is bold and not italic, coloured by the kind, or white when there is no kind.
		if (entry.name != null && !entry.name.isBlank())
			stack.set(DataComponents.CUSTOM_NAME, Component.literal(entry.name)
				.withStyle(s -> s.withItalic(false).withColor(kind == null ? ChatFormatting.WHITE : kind.color).withBold(true)));

		if (kind != null && kind.lore != null) {
			List<Component> lines = new ArrayList<>();
			// Any lore the stack already has is kept, and the category line goes after it.
			var existingLore = stack.get(DataComponents.LORE);

			if (existingLore != null)
				lines.addAll(existingLore.lines());

			lines.add(Component.literal(kind.lore)
				.withStyle(s -> s.withItalic(true).withColor(kind.color)));

			stack.set(DataComponents.LORE, new ItemLore(lines));
		}

		// Tag rewards so they can be recognised by isReward.
		if (kind != null) {
			var existing = stack.get(DataComponents.CUSTOM_DATA);
			// The existing custom data is copied so its other keys are kept; the marker value is
			// the kind's name, such as "OP".
			var marker = existing == null ? new CompoundTag() : existing.copyTag();

			marker.putString(REWARD_TAG, kind.name());
			stack.set(DataComponents.CUSTOM_DATA, CustomData.of(marker));
		}

		return stack;
	}

	/** True when the stack was produced by a reward roll. */
	public static boolean isReward(ItemStack stack) {
		var data = stack.get(DataComponents.CUSTOM_DATA);

		// Only the key's presence is checked, so any value counts.
		return data != null && data.copyTag().contains(REWARD_TAG);
	}

}
