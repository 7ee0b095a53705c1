/*
 * Holds the game's settings as public mutable fields with built-in defaults, grouped into nested
 * section classes whose field names double as config keys. After the fields are populated from a
 * loaded file, validate() walks every section: it replaces null sections, null lists and null enum
 * values, swaps empty reward and weight maps for defaults, and clamps numbers into fixed ranges.
 * It collects one readable notice per visible change. The static default* helpers build a new
 * LinkedHashMap of new ArrayLists on each call, so every instance and every repair gets its own
 * mutable, insertion-ordered content. Consumers should read sections only after validate() has
 * run, because a loaded file can leave any section null.
 */
package dev.welrelia.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Game configuration. Field names are the config keys; {@link #validate()} repairs missing
 * sections and out-of-range values.
 */
public final class VoidConfig {

    /**
     * Version number for this config layout; ConfigManager upgrades a loaded file below it. The
     * loaded configVersion starts as null.
     */
    public static final int CURRENT_VERSION = 2;

    /**
     * Boxed Integer so a file without the key stays null, which is distinct from an explicit 0;
     * validate() never reads or changes it.
     */
    public Integer configVersion = null;

    // ── Arena ───────────────────────────────────────────────────────────────
    public Arena arena = new Arena();

    // ── Timing ──────────────────────────────────────────────────────────────
    public Timing timing = new Timing();

    // ── Rules & scoring ─────────────────────────────────────────────────────
    public Rules rules = new Rules();

    // ── Player reset when spawning into the arena ───────────────────────────
    public PlayerReset playerReset = new PlayerReset();

    // ── Inventory overflow ──────────────────────────────────────────────────
    public InventoryRules inventory = new InventoryRules();

    // ── Random "normal" item pool ───────────────────────────────────────────
    public NormalItems normalItems = new NormalItems();

    // ── Guaranteed essentials every Nth item ────────────────────────────────
    public GuaranteedItems guaranteedItems = new GuaranteedItems();

    // ── Random time of day each round ──────────────────────────────────────
    public TimeOfDay timeOfDay = new TimeOfDay();

    // ── Special drops: fireball, duplicator pickaxe, bridge eggs… ──────────
    public SpecialItemDrops specialItems = new SpecialItemDrops();

    // ── Occasional mob spawns near players ─────────────────────────────────
    public MobSpawns mobSpawns = new MobSpawns();

    // ── Companions: when item X is given, also give Y ──────────────────────
    public Map<String, List<RewardEntry>> companions = defaultCompanions();

    // ── Rewards: item categories on a round win ─────────────────────────────
    public Map<String, List<RewardEntry>> opRewards = defaultOpRewards();

    // ── Rewards: item categories on a win streak ────────────────────────────
    public Map<String, List<RewardEntry>> streakRewards = defaultStreakRewards();

    // ═══════════════════════════════════════════════════════════════════════

    public static final class Arena {
        /** Dimension id, typically "namespace:path". */
        public String dimension = "welrelia:arena";
        /**
         * Block coordinates of the arena center; custom spawn offsets and arenaRadius are measured
         * from this point, and validate() accepts any value here.
         */
        public int centerX = 0;
        public int centerZ = 0;
        /** Y of the spawn blocks. */
        public int spawnY = 100;
        /** Blocks between player spawns. */
        public int playerSpacing = 10;
        /** Block placed under each player on spawn. */
        public String spawnBlock = "minecraft:grass_block";
        /** Extra {dx,dz} spawn offsets from the center. */
        public List<int[]> customSpawnOffsets = new ArrayList<>();
        /** Below this Y a player is eliminated (void pit). */
        public int voidEliminationY = 40;
        /** How far above the arena floor spectators float. */
        public int spectatorHeightOffset = 12;
        /** Radius of the arena around the center. */
        public int arenaRadius = 128;
        /** Clear leftover entities from the arena between rounds. */
        public boolean clearEntitiesBetweenRounds = true;
    }

    /**
     * Every field is clamped by validate(): countdownSeconds to 1..300, and itemIntervalSeconds
     * and intermissionSeconds to 1..600.
     */
    public static final class Timing {
        public int countdownSeconds = 10;
        /**
         * Seconds between item handouts; the same interval is the unit that
         * MobSpawns.chancePerInterval is rolled against.
         */
        public int itemIntervalSeconds = 5;
        /** Pause after a round ends, before the next round starts. */
        public int intermissionSeconds = 10;
    }

    /**
     * Only the numeric fields here are checked: minPlayers is clamped to 2..100, and both
     * bonusRoundFrequency and streakWinsRequired to 0..1000. The boolean flags are taken as
     * loaded.
     */
    public static final class Rules {
        /**
         * Lower bound 2 is enforced by validate(), so a file value of 1 or 0 becomes 2 with a
         * notice.
         */
        public int minPlayers = 2;
        /** Every Nth round is a bonus round. */
        public int bonusRoundFrequency = 5;
        /** Wins in a row required to earn the streak reward. */
        public int streakWinsRequired = 2;
        public boolean repeatStreakRewards = true;
        /** A drawn round resets everyone's win streak. */
        public boolean drawResetsStreaks = true;
        public boolean disableFallDamage = true;
        public boolean allowPvp = true;
        /** If the last opponent leaves mid-round, award the win. */
        public boolean awardWinWhenOpponentsLeave = true;
        /** Empty queue at countdown start → start with every online player. */
        public boolean startWithAllOnlinePlayersIfQueueEmpty = true;
        public boolean freezeDuringCountdown = true;
        /** Players can't break the block they spawned on. */
        public boolean protectOwnSpawnBlock = true;
    }

    /**
     * Plain on/off flags that validate() never inspects; a missing section is replaced by a fresh
     * instance with these defaults.
     */
    public static final class PlayerReset {
        public boolean clearInventoryEachRound = true;
        public boolean clearEffectsEachRound = true;
        public boolean resetHealthEachRound = true;
        public boolean resetHungerEachRound = true;
        /**
         * The only flag in this section that defaults to false.
         */
        public boolean resetExperienceEachRound = false;
        /** Restores the pre-arena state when a player leaves. */
        public boolean restoreOriginalStateOnLeave = true;
    }

    /**
     * Read from the inventory section; validate() replaces a null value with QUEUE without adding
     * a notice.
     */
    public enum OverflowPolicy { QUEUE, DROP, REPLACE_RANDOM_NORMAL, DISCARD }

    /**
     * validate() clamps overflowQueueLimit to 0..256 and fills a null overflowPolicy with QUEUE.
     */
    public static final class InventoryRules {
        /** What happens when an item doesn't fit in the inventory. */
        public OverflowPolicy overflowPolicy = OverflowPolicy.QUEUE;
        /** Max items held in the overflow queue. */
        public int overflowQueueLimit = 9;
        public boolean rewardsBypassQueueLimit = true;
    }

    /**
     * validate() replaces a null mode with REGISTRY silently, matching the field default.
     */
    public enum PoolMode { REGISTRY, LIST }

    /**
     * The default exclude and buildingBlockExclude lists are wrapped in ArrayList because List.of
     * returns an immutable list, and the config must stay editable after construction. validate()
     * clamps count and buildingBlockCount to 1..64 and buildingBlockChance to 0..1, falling back
     * to 0.35 on NaN. It replaces null lists with empty ones.
     */
    public static final class NormalItems {
        public PoolMode mode = PoolMode.REGISTRY;
        /** Used only when mode = LIST. */
        public List<String> list = new ArrayList<>();
        /** Item ids excluded from the registry scan. */
        public List<String> exclude = new ArrayList<>(List.of(
                "minecraft:air", "minecraft:barrier", "minecraft:light", "minecraft:structure_void",
                "minecraft:command_block_minecart", "minecraft:debug_stick", "minecraft:knowledge_book",
                "minecraft:written_book", "minecraft:filled_map", "minecraft:ender_dragon_spawn_egg",
                "minecraft:wither_spawn_egg", "minecraft:warden_spawn_egg", "minecraft:elder_guardian_spawn_egg",
                "minecraft:end_portal_frame", "minecraft:bedrock", "minecraft:reinforced_deepslate",
                "minecraft:spawner", "minecraft:trial_spawner", "minecraft:vault",
                "minecraft:petrified_oak_slab"));
        /**
         * Clamped to 1..64 by validate(); for example, 100 becomes 64 with a notice.
         */
        public int count = 1;
        /** Potion rolls get a random potion type. */
        public boolean randomizePotions = true;
        /** Enchanted-book rolls get random enchantments. */
        public boolean randomizeEnchantedBooks = true;
        /** Chance each normal pick also drops a stack of a random building block. */
        public double buildingBlockChance = 0.35;
        /**
         * Clamped to 1..64 like count, so a building-block roll never asks for an empty stack.
         */
        public int buildingBlockCount = 4;
        /** Building-block scan skips these (supports * wildcards). */
        public List<String> buildingBlockExclude = new ArrayList<>(List.of(
                "minecraft:tnt", "minecraft:*_ore", "minecraft:infested_*", "minecraft:*sculk*",
                "minecraft:budding_amethyst", "minecraft:barrier", "minecraft:bedrock"));
    }

    /**
     * validate() replaces a null section or a null or empty categories map with defaults, and
     * clamps everyNthItem to 1..1000.
     */
    public static final class GuaranteedItems {
        public boolean enabled = true;
        /**
         * Lower bound 1 keeps the value positive, so 0 or a negative value becomes 1 with a
         * notice.
         */
        public int everyNthItem = 5;
        /** Category name → possible picks. */
        public Map<String, List<RewardEntry>> categories = defaultGuaranteedItems();
    }

    /**
     * validate() turns a null clock into the default value without a notice. For nightChance, NaN
     * goes back to 0.25 and any other value outside 0..1 is clamped.
     */
    public static final class TimeOfDay {
        public boolean enabled = true;
        /** Chance the round starts at night instead of day. */
        public double nightChance = 0.25;
        /** If set, always use this time instead. */
        public String clock = "";
    }

    /**
     * validate() clamps chance through clampChance with fallback 0.07, and replaces a null or
     * empty weights map with the seven-entry default.
     */
    public static final class SpecialItemDrops {
        public boolean enabled = true;
        /** Per-item chance of a special item replacing its normal pick. */
        public double chance = 0.07;
        /** specialId → weight. Known ids: fireball, explosive_bow, duplicator_pickaxe,
         *  bridge_egg, leap_feather, thunder_rod, platform_crystal. */
        public Map<String, Integer> weights = defaultSpecialWeights();
    }

    /**
     * validate() clamps chancePerInterval to 0..1 (NaN becomes 0.2), maxPerPlayer to 0..10,
     * startDelaySeconds to 0..600 and spawnRadius to 1..8. It also replaces a null or empty mobs
     * map.
     */
    public static final class MobSpawns {
        public boolean enabled = true;
        /** Chance per item interval that a mob spawns near a player. */
        public double chancePerInterval = 0.2;
        public int maxPerPlayer = 2;
        /** Delay after round start before mobs can spawn. */
        public int startDelaySeconds = 15;
        /**
         * Clamped to 1..8 by validate(); for example, 20 becomes 8 with a notice.
         */
        public int spawnRadius = 3;
        /** entityId → weight. */
        public Map<String, Integer> mobs = defaultMobWeights();
    }

    // ── Validation ──────────────────────────────────────────────────────────

    /**
     * Fixes/fills what it can and returns human-readable notices for what it had to change.
     */
    public List<String> validate() {
        // Notices accumulate in call order; an empty list on return means no change produced a
        // message. Silent fills, such as null lists or null enums, do not add entries.
        List<String> fixes = new ArrayList<>();

        // Sections read by the cleanups and clamps below are restored first, so those steps never
        // dereference a null section. guaranteedItems, timeOfDay, specialItems, mobSpawns and
        // companions are checked further down, just before their own fields are used.
        if (arena == null) { arena = new Arena(); fixes.add("arena section missing, using defaults"); }
        if (timing == null) { timing = new Timing(); fixes.add("timing section missing, using defaults"); }
        if (rules == null) { rules = new Rules(); fixes.add("rules section missing, using defaults"); }
        if (playerReset == null) { playerReset = new PlayerReset(); fixes.add("playerReset section missing, using defaults"); }
        if (inventory == null) { inventory = new InventoryRules(); fixes.add("inventory section missing, using defaults"); }
        if (normalItems == null) { normalItems = new NormalItems(); fixes.add("normalItems section missing, using defaults"); }
        // Both reward maps are replaced when empty as well as when null. In contrast, companions
        // is replaced only when null, so an empty companions map from the file is kept.
        if (opRewards == null || opRewards.isEmpty()) { opRewards = defaultOpRewards(); fixes.add("opRewards empty, using defaults"); }
        if (streakRewards == null || streakRewards.isEmpty()) { streakRewards = defaultStreakRewards(); fixes.add("streakRewards empty, using defaults"); }

        // Defensive cleanups for nulls / malformed entries.
        if (arena.customSpawnOffsets == null)
            arena.customSpawnOffsets = new ArrayList<>();
        // Each offset must be a non-null {dx,dz} pair; for example, an entry [5] or [1,2,3] is
        // removed without a notice.
        arena.customSpawnOffsets.removeIf(o -> o == null || o.length != 2);
        // These null fills add no notice because the replacement equals the default an omitted key
        // would have produced.
        if (normalItems.list == null) normalItems.list = new ArrayList<>();
        if (normalItems.exclude == null) normalItems.exclude = new ArrayList<>();
        if (normalItems.mode == null) normalItems.mode = PoolMode.REGISTRY;
        if (inventory.overflowPolicy == null) inventory.overflowPolicy = OverflowPolicy.QUEUE;

        // Numeric sanity — clamp into sane ranges, with a notice per fix.
        timing.countdownSeconds = clamp(fixes, "timing.countdownSeconds", timing.countdownSeconds, 1, 300);
        // Example: a file value of 0 yields the notice "timing.itemIntervalSeconds (0) out of
        // range 1..600, using 1" and stores 1.
        timing.itemIntervalSeconds = clamp(fixes, "timing.itemIntervalSeconds", timing.itemIntervalSeconds, 1, 600);
        timing.intermissionSeconds = clamp(fixes, "timing.intermissionSeconds", timing.intermissionSeconds, 1, 600);
        arena.playerSpacing = clamp(fixes, "arena.playerSpacing", arena.playerSpacing, 2, 256);
        arena.spectatorHeightOffset = clamp(fixes, "arena.spectatorHeightOffset", arena.spectatorHeightOffset, 2, 64);
        arena.arenaRadius = clamp(fixes, "arena.arenaRadius", arena.arenaRadius, 16, 1024);
        // spawnY is not clamped, so this check uses whatever spawnY was loaded. Example: spawnY
        // 100 and voidEliminationY 98 gives 98 >= 98, so the value becomes 80. A value of 97
        // passes unchanged, and any lower value is always kept.
        if (arena.voidEliminationY >= arena.spawnY - 2) {
            int fixed = arena.spawnY - 20;
            fixes.add("arena.voidEliminationY (" + arena.voidEliminationY
                    + ") must be below spawnY - 2, using " + fixed);
            arena.voidEliminationY = fixed;
        }
        // The zero lower bounds below let bonusRoundFrequency and streakWinsRequired be 0, while
        // minPlayers cannot drop under 2.
        rules.minPlayers = clamp(fixes, "rules.minPlayers", rules.minPlayers, 2, 100);
        rules.bonusRoundFrequency = clamp(fixes, "rules.bonusRoundFrequency", rules.bonusRoundFrequency, 0, 1000);
        rules.streakWinsRequired = clamp(fixes, "rules.streakWinsRequired", rules.streakWinsRequired, 0, 1000);
        inventory.overflowQueueLimit = clamp(fixes, "inventory.overflowQueueLimit", inventory.overflowQueueLimit, 0, 256);
        normalItems.count = clamp(fixes, "normalItems.count", normalItems.count, 1, 64);
        // Checked here rather than with the earlier section checks, but still before
        // guaranteedItems.categories and everyNthItem are read.
        if (guaranteedItems == null) { guaranteedItems = new GuaranteedItems(); fixes.add("guaranteedItems section missing, using defaults"); }
        if (guaranteedItems.categories == null || guaranteedItems.categories.isEmpty()) {
            guaranteedItems.categories = defaultGuaranteedItems();
            fixes.add("guaranteedItems.categories empty, using defaults");
        }
        guaranteedItems.everyNthItem = clamp(fixes, "guaranteedItems.everyNthItem", guaranteedItems.everyNthItem, 1, 1000);
        if (timeOfDay == null) { timeOfDay = new TimeOfDay(); fixes.add("timeOfDay section missing, using defaults"); }
        // Filled silently, like the list cleanups above.
        if (timeOfDay.clock == null) timeOfDay.clock = "";
        // NaN falls back to the default; other out-of-range values are clamped.
        if (Double.isNaN(timeOfDay.nightChance) || timeOfDay.nightChance < 0.0 || timeOfDay.nightChance > 1.0) {
            // Same result clampChance would give with fallback 0.25; a notice is added only inside
            // this branch.
            double fixed = Double.isNaN(timeOfDay.nightChance) ? 0.25
                    : Math.max(0.0, Math.min(1.0, timeOfDay.nightChance));
            fixes.add("timeOfDay.nightChance (" + timeOfDay.nightChance + ") must be between 0 and 1, using " + fixed);
            timeOfDay.nightChance = fixed;
        }

        if (specialItems == null) { specialItems = new SpecialItemDrops(); fixes.add("specialItems section missing, using defaults"); }
        if (specialItems.weights == null || specialItems.weights.isEmpty()) {
            specialItems.weights = defaultSpecialWeights();
            fixes.add("specialItems.weights empty, using defaults");
        }
        // Example: 1.5 becomes 1.0 with a notice; NaN becomes 0.07.
        specialItems.chance = clampChance(fixes, "specialItems.chance", specialItems.chance, 0.07);

        if (mobSpawns == null) { mobSpawns = new MobSpawns(); fixes.add("mobSpawns section missing, using defaults"); }
        if (mobSpawns.mobs == null || mobSpawns.mobs.isEmpty()) {
            mobSpawns.mobs = defaultMobWeights();
            fixes.add("mobSpawns.mobs empty, using defaults");
        }
        // Same clampChance rules; the 0.2 fallback equals the field default.
        mobSpawns.chancePerInterval = clampChance(fixes, "mobSpawns.chancePerInterval", mobSpawns.chancePerInterval, 0.2);
        // Zero is allowed here, unlike spawnRadius, whose lower bound is 1.
        mobSpawns.maxPerPlayer = clamp(fixes, "mobSpawns.maxPerPlayer", mobSpawns.maxPerPlayer, 0, 10);
        mobSpawns.startDelaySeconds = clamp(fixes, "mobSpawns.startDelaySeconds", mobSpawns.startDelaySeconds, 0, 600);
        mobSpawns.spawnRadius = clamp(fixes, "mobSpawns.spawnRadius", mobSpawns.spawnRadius, 1, 8);

        // Only null triggers defaults here; an empty map is left as loaded.
        if (companions == null) { companions = defaultCompanions(); fixes.add("companions missing, using defaults"); }
        if (normalItems.buildingBlockExclude == null) normalItems.buildingBlockExclude = new ArrayList<>();
        // Fallback 0.35 matches the field default; for example, NaN becomes 0.35 with a notice.
        normalItems.buildingBlockChance = clampChance(fixes, "normalItems.buildingBlockChance", normalItems.buildingBlockChance, 0.35);
        normalItems.buildingBlockCount = clamp(fixes, "normalItems.buildingBlockCount", normalItems.buildingBlockCount, 1, 64);

        // Returns the same list the helpers appended to, so notices keep the order in which the
        // checks ran.
        return fixes;
    }

    /**
     * Maps NaN to the fallback and otherwise clamps to 0..1. Because NaN != NaN is true, a NaN
     * input always produces a notice. Example: 0.5 returns 0.5 with no notice; 2.0 returns 1.0
     * with a notice.
     */
    private static double clampChance(List<String> fixes, String name, double value, double fallback) {
        // Double.NaN fails every comparison, so it must be caught explicitly or it survives clamping.
        double fixed = Double.isNaN(value) ? fallback : Math.max(0.0, Math.min(1.0, value));
        // A notice is added only when the stored value differs from the input, so in-range values
        // leave the fixes list unchanged.
        if (fixed != value) fixes.add(name + " (" + value + ") must be between 0 and 1, using " + fixed);
        return fixed;
    }

    /**
     * Applies min(max, value) and then max(min, …), which gives the expected result whenever min
     * <= max, as it is for every caller here. Example: value 0, range 2..256 gives min(256,0)=0,
     * then max(2,0)=2, and a notice is added.
     */
    private static int clamp(List<String> fixes, String name, int value, int min, int max) {
        int clamped = Math.max(min, Math.min(max, value));
        if (clamped != value) {
            fixes.add(name + " (" + value + ") out of range " + min + ".." + max + ", using " + clamped);
        }
        return clamped;
    }

    // ── Default content ─────────────────────────────────────────────────────

    private static Map<String, Integer> defaultSpecialWeights() {
        // Keys are the seven special ids named in the SpecialItemDrops comment. A new mutable map
        // is returned on each call, so validate() can install it without sharing it between
        // instances.
        Map<String, Integer> m = new LinkedHashMap<>();
        m.put("fireball", 3);
        m.put("explosive_bow", 2);
        m.put("duplicator_pickaxe", 2);
        m.put("bridge_egg", 3);
        m.put("leap_feather", 3);
        m.put("thunder_rod", 2);
        m.put("platform_crystal", 3);
        return m;
    }

    /**
     * Keys are entity ids mapped to integer weights; insertion order is kept by LinkedHashMap. A
     * new map is returned on each call.
     */
    private static Map<String, Integer> defaultMobWeights() {
        Map<String, Integer> m = new LinkedHashMap<>();
        m.put("minecraft:zombie", 4);
        m.put("minecraft:skeleton", 3);
        m.put("minecraft:spider", 3);
        m.put("minecraft:creeper", 2);
        m.put("minecraft:husk", 2);
        m.put("minecraft:slime", 2);
        m.put("minecraft:silverfish", 2);
        m.put("minecraft:stray", 1);
        m.put("minecraft:cave_spider", 1);
        m.put("minecraft:witch", 1);
        m.put("minecraft:chicken", 1);
        m.put("minecraft:pig", 1);
        m.put("minecraft:cow", 1);
        m.put("minecraft:sheep", 1);
        return m;
    }

    /**
     * Keys are item ids; each value lists the entries that accompany that item. The lists are
     * wrapped in ArrayList so they stay mutable.
     */
    private static Map<String, List<RewardEntry>> defaultCompanions() {
        Map<String, List<RewardEntry>> m = new LinkedHashMap<>();
        // TNT is paired with flint and steel; the bow is paired with four arrows.
        m.put("minecraft:tnt", new ArrayList<>(List.of(
                RewardEntry.of("minecraft:flint_and_steel", 1))));
        m.put("minecraft:bow", new ArrayList<>(List.of(
                RewardEntry.of("minecraft:arrow", 4))));
        return m;
    }

    /**
     * Builds exactly six categories: food, weapons, armor, blocks, utility and potions. Each list
     * is a mutable ArrayList, and a new map is returned on each call, so validate() can restore it
     * independently per instance.
     */
    private static Map<String, List<RewardEntry>> defaultGuaranteedItems() {
        Map<String, List<RewardEntry>> m = new LinkedHashMap<>();
        m.put("food", new ArrayList<>(List.of(
                RewardEntry.of("minecraft:bread", 6), RewardEntry.of("minecraft:cooked_beef", 6),
                RewardEntry.of("minecraft:golden_apple", 2), RewardEntry.of("minecraft:cooked_porkchop", 6),
                RewardEntry.of("minecraft:baked_potato", 8))));
        // The last weapons entry pairs the fireball special id with a snowball item id and a count
        // of 3, using the same id as in defaultSpecialWeights.
        m.put("weapons", new ArrayList<>(List.of(
                RewardEntry.of("minecraft:diamond_sword", 1), RewardEntry.of("minecraft:iron_sword", 1),
                RewardEntry.of("minecraft:trident", 1), RewardEntry.of("minecraft:bow", 1),
                RewardEntry.of("minecraft:crossbow", 1).with(RewardEntry.of("minecraft:arrow", 8)),
                RewardEntry.special("fireball", "minecraft:snowball", 3))));
        m.put("armor", new ArrayList<>(List.of(
                RewardEntry.of("minecraft:iron_chestplate", 1), RewardEntry.of("minecraft:diamond_helmet", 1),
                RewardEntry.of("minecraft:shield", 1), RewardEntry.of("minecraft:turtle_helmet", 1),
                RewardEntry.of("minecraft:netherite_boots", 1))));
        m.put("blocks", new ArrayList<>(List.of(
                RewardEntry.of("minecraft:water_bucket", 1), RewardEntry.of("minecraft:cobweb", 4),
                RewardEntry.of("minecraft:slime_block", 4), RewardEntry.of("minecraft:obsidian", 4),
                RewardEntry.of("minecraft:tnt", 2))));
        m.put("utility", new ArrayList<>(List.of(
                RewardEntry.of("minecraft:ender_pearl", 2), RewardEntry.of("minecraft:fishing_rod", 1),
                RewardEntry.of("minecraft:flint_and_steel", 1), RewardEntry.of("minecraft:wind_charge", 4),
                RewardEntry.of("minecraft:chorus_fruit", 2))));
        // All five entries use the same potion item id and differ only in the potion id passed to
        // potion().
        m.put("potions", new ArrayList<>(List.of(
                RewardEntry.of("minecraft:potion", 1).potion("minecraft:healing"),
                RewardEntry.of("minecraft:potion", 1).potion("minecraft:swiftness"),
                RewardEntry.of("minecraft:potion", 1).potion("minecraft:strength"),
                RewardEntry.of("minecraft:potion", 1).potion("minecraft:fire_resistance"),
                RewardEntry.of("minecraft:potion", 1).potion("minecraft:slow_falling"))));
        return m;
    }

    /** Default round-win rewards. */
    private static Map<String, List<RewardEntry>> defaultOpRewards() {
        // Builds six categories: weapons, armor, building, utility, gadgets and food. validate()
        // reinstalls this map whenever opRewards is null or empty.
        Map<String, List<RewardEntry>> m = new LinkedHashMap<>();
        m.put("weapons", new ArrayList<>(List.of(
                RewardEntry.of("minecraft:netherite_sword", 1).named("Void Reaver")
                        .ench("minecraft:sharpness", 5).ench("minecraft:knockback", 2).ench("minecraft:fire_aspect", 2),
                RewardEntry.of("minecraft:bow", 1).named("Skyfall Bow")
                        .ench("minecraft:power", 5).ench("minecraft:punch", 2).ench("minecraft:infinity", 1)
                        .with(RewardEntry.of("minecraft:arrow", 1)),
                RewardEntry.of("minecraft:crossbow", 1).named("Scatter Shot")
                        .ench("minecraft:multishot", 1).ench("minecraft:quick_charge", 3)
                        .with(RewardEntry.of("minecraft:arrow", 16)),
                RewardEntry.of("minecraft:mace", 1).named("Gravity Hammer")
                        .ench("minecraft:wind_burst", 3).ench("minecraft:density", 5),
                RewardEntry.of("minecraft:trident", 1).named("Stormcaller")
                        .ench("minecraft:loyalty", 3).ench("minecraft:impaling", 5))));
        m.put("armor", new ArrayList<>(List.of(
                RewardEntry.of("minecraft:netherite_chestplate", 1).named("Bulwark of the Void")
                        .ench("minecraft:protection", 4).ench("minecraft:thorns", 3),
                RewardEntry.of("minecraft:diamond_boots", 1).named("Featherstep Boots")
                        .ench("minecraft:feather_falling", 4).ench("minecraft:protection", 4),
                RewardEntry.of("minecraft:shield", 1).named("Aegis").ench("minecraft:unbreaking", 3),
                RewardEntry.of("minecraft:elytra", 1).named("Void Wings")
                        .with(RewardEntry.of("minecraft:firework_rocket", 16).flight(2)))));
        // Some entries here call weight() with 2 or 3; the rest do not call it.
        m.put("building", new ArrayList<>(List.of(
                RewardEntry.of("minecraft:oak_log", 16).weight(3),
                RewardEntry.of("minecraft:cobblestone", 32).weight(2),
                RewardEntry.of("minecraft:scaffolding", 16),
                RewardEntry.of("minecraft:oak_planks", 32).weight(2),
                RewardEntry.of("minecraft:slime_block", 8))));
        m.put("utility", new ArrayList<>(List.of(
                RewardEntry.of("minecraft:ender_pearl", 4),
                RewardEntry.of("minecraft:wind_charge", 12),
                RewardEntry.of("minecraft:totem_of_undying", 1),
                RewardEntry.of("minecraft:water_bucket", 1).with(RewardEntry.of("minecraft:cobweb", 4)),
                RewardEntry.of("minecraft:splash_potion", 3).potion("minecraft:long_slow_falling"),
                RewardEntry.of("minecraft:fishing_rod", 1).named("Yoink Rod")
                        .ench("minecraft:unbreaking", 3))));
        // Uses each of the seven special ids from defaultSpecialWeights exactly once, each paired
        // with a vanilla item id and a count.
        m.put("gadgets", new ArrayList<>(List.of(
                RewardEntry.special("explosive_bow", "minecraft:bow", 1)
                        .ench("minecraft:power", 3).with(RewardEntry.of("minecraft:arrow", 16)),
                RewardEntry.special("duplicator_pickaxe", "minecraft:diamond_pickaxe", 1)
                        .ench("minecraft:efficiency", 4).with(RewardEntry.of("minecraft:cobblestone", 32)),
                RewardEntry.special("fireball", "minecraft:snowball", 8),
                RewardEntry.special("bridge_egg", "minecraft:egg", 8),
                RewardEntry.special("leap_feather", "minecraft:feather", 6),
                RewardEntry.special("thunder_rod", "minecraft:blaze_rod", 4),
                RewardEntry.special("platform_crystal", "minecraft:amethyst_shard", 5))));
        m.put("food", new ArrayList<>(List.of(
                RewardEntry.of("minecraft:golden_apple", 4).weight(3),
                RewardEntry.of("minecraft:enchanted_golden_apple", 1),
                RewardEntry.of("minecraft:cooked_beef", 16).weight(2))));
        return m;
    }

    /** Default win-streak rewards. */
    private static Map<String, List<RewardEntry>> defaultStreakRewards() {
        // Builds four categories: legendary_weapons, survival_kits, wonders and builder_bundles.
        // validate() reinstalls this map whenever streakRewards is null or empty.
        Map<String, List<RewardEntry>> m = new LinkedHashMap<>();
        m.put("legendary_weapons", new ArrayList<>(List.of(
                RewardEntry.of("minecraft:netherite_sword", 1).named("Streak Breaker")
                        .ench("minecraft:sharpness", 7).ench("minecraft:knockback", 3).ench("minecraft:fire_aspect", 2)
                        .unbreakable(),
                RewardEntry.of("minecraft:stick", 1).named("Bonk Stick").ench("minecraft:knockback", 6),
                RewardEntry.of("minecraft:mace", 1).named("Meteor")
                        .ench("minecraft:wind_burst", 3).ench("minecraft:density", 5).ench("minecraft:breach", 4)
                        .unbreakable(),
                RewardEntry.of("minecraft:bow", 1).named("Comet Bow")
                        .ench("minecraft:power", 7).ench("minecraft:punch", 3).ench("minecraft:flame", 1)
                        .ench("minecraft:infinity", 1).unbreakable().with(RewardEntry.of("minecraft:arrow", 1)))));
        m.put("survival_kits", new ArrayList<>(List.of(
                RewardEntry.of("minecraft:elytra", 1).named("Champion's Wings").unbreakable()
                        .with(RewardEntry.of("minecraft:firework_rocket", 32).flight(3)),
                RewardEntry.of("minecraft:totem_of_undying", 1)
                        .with(RewardEntry.of("minecraft:enchanted_golden_apple", 1)),
                RewardEntry.of("minecraft:netherite_helmet", 1).named("Crown of the Void")
                        .ench("minecraft:protection", 5).ench("minecraft:thorns", 3).unbreakable()
                        .with(RewardEntry.of("minecraft:netherite_chestplate", 1)
                                .ench("minecraft:protection", 5).unbreakable()))));
        // The last entry passes a special entry (platform_crystal) to with(), so specials appear
        // both at top level and nested inside another entry.
        m.put("wonders", new ArrayList<>(List.of(
                RewardEntry.special("explosive_bow", "minecraft:bow", 1)
                        .ench("minecraft:power", 5).ench("minecraft:infinity", 1).unbreakable()
                        .with(RewardEntry.of("minecraft:arrow", 1)),
                RewardEntry.special("duplicator_pickaxe", "minecraft:diamond_pickaxe", 1)
                        .ench("minecraft:efficiency", 5).unbreakable().with(RewardEntry.of("minecraft:oak_log", 32)),
                RewardEntry.special("fireball", "minecraft:snowball", 16),
                RewardEntry.special("thunder_rod", "minecraft:blaze_rod", 8),
                RewardEntry.special("leap_feather", "minecraft:feather", 12)
                        .with(RewardEntry.special("platform_crystal", "minecraft:amethyst_shard", 8)))));
        // Each bundle pairs a block stack with one utility item through with().
        m.put("builder_bundles", new ArrayList<>(List.of(
                RewardEntry.of("minecraft:oak_log", 32).with(RewardEntry.of("minecraft:ender_pearl", 4)),
                RewardEntry.of("minecraft:scaffolding", 32).with(RewardEntry.of("minecraft:water_bucket", 1)),
                RewardEntry.of("minecraft:obsidian", 16).with(RewardEntry.of("minecraft:wind_charge", 16)))));
        return m;
    }
}
