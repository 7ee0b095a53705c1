package dev.welrelia.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A single entry in a weighted reward table, built via the {@link #of} / {@link #special} factory
 * methods and the fluent setters.
 *
 * <p>Given an {@code item} id, it describes a plain stack; a {@code special} id marks a special
 * package built on that base item. Optional fields layer extra data onto the stack: a custom name,
 * enchantments, a potion type, a firework flight duration, an unbreakable flag and extra stacks.
 */
public final class RewardEntry {

    /** Item (or base item for a {@link #special}) id. */
    public String item = "minecraft:stone";
    /** Special package id; null for a plain stack. */
    public String special = null;
    public int count = 1;
    /**
     * Relative chance within its table: two entries of weight 1 and 3 are picked about 25% and 75%
     * of the time.
     */
    public int weight = 1;

    /** Optional custom display name. */
    public String name = null;
    /** Enchantment id → level, e.g. {"minecraft:sharpness": 5}. */
    public Map<String, Integer> enchantments = new LinkedHashMap<>();
    /** Potion id for a {@code minecraft:potion} entry, e.g. "minecraft:strong_healing". */
    public String potion = null;
    /** Firework flight duration; null = default. */
    public Integer fireworkFlight = null;
    public boolean unbreakable = false;
    /** Optional additional stacks granted alongside this one. */
    public List<RewardEntry> extras = new ArrayList<>();

    /** A plain stack of an item. */
    public static RewardEntry of(String item, int count) {
        RewardEntry e = new RewardEntry();
        e.item = item;
        e.count = count;
        return e;
    }

    /** A special package on the given base item. */
    public static RewardEntry special(String special, String baseItem, int count) {
        // Reuses the plain factory, so a special has the same item and count fields with only
        // special set on top.
        RewardEntry e = of(baseItem, count);
        e.special = special;
        return e;
    }

    // ---- fluent setters ----
    public RewardEntry named(String name) { this.name = name; return this; }
    /**
     * Adding the same id again replaces its level and keeps its original position in the map's
     * insertion order.
     */
    public RewardEntry ench(String id, int level) { enchantments.put(id, level); return this; }
    public RewardEntry weight(int weight) { this.weight = weight; return this; }
    public RewardEntry potion(String potion) { this.potion = potion; return this; }
    public RewardEntry flight(int flight) { this.fireworkFlight = flight; return this; }
    public RewardEntry unbreakable() { this.unbreakable = true; return this; }
    /**
     * Adds to this entry's own extras list; nesting is allowed because extras are full RewardEntry
     * values with their own extras.
     */
    public RewardEntry with(RewardEntry extra) { this.extras.add(extra); return this; }
}
