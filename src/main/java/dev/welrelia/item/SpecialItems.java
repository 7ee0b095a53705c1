package dev.welrelia.item;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;

import org.jspecify.annotations.Nullable;

/**
 * The plugin's special drops: normal vanilla items made extraordinary by a {@code welrelia_special}
 * tag in their custom data. {@link #of(ItemStack)} is how the handlers tell a special item from
 * identical base items — so the base item, glint and lore here are cosmetics, while the tag is the
 * identity.
 *
 * <p>Models, where set, are stock vanilla assets selected with {@code item_model}. Weapon-class items
 * report {@link #isConsumable()} as false, so using them never eats the stack.
 */
public enum SpecialItems {

    FIREBALL("fireball", Items.SNOWBALL, "Fireball", ChatFormatting.GOLD, 3, "minecraft:fire_charge",
            "Right-click to hurl an exploding fireball.",
            "The blast launches players off their blocks."),

    EXPLOSIVE_BOW("explosive_bow", Items.BOW, "TNT Launcher", ChatFormatting.RED, 1, null,
            "Fires primed TNT instead of arrows.",
            "Still uses up an arrow for every shot."),

    DUPLICATOR_PICKAXE("duplicator_pickaxe", Items.DIAMOND_PICKAXE, "Duplicator Pickaxe", ChatFormatting.AQUA, 1, null,
            "Every block you mine drops twice."),

    BRIDGE_EGG("bridge_egg", Items.EGG, "Bridge Egg", ChatFormatting.GREEN, 3, null,
            "Throw it: a wool bridge builds along its flight."),

    LEAP_FEATHER("leap_feather", Items.FEATHER, "Leap Feather", ChatFormatting.WHITE, 2, null,
            "Right-click to leap in the direction you look."),

    THUNDER_ROD("thunder_rod", Items.BLAZE_ROD, "Thunder Rod", ChatFormatting.YELLOW, 1, null,
            "Right-click: lightning strikes where you look."),

    PLATFORM_CRYSTAL("platform_crystal", Items.AMETHYST_SHARD, "Platform Crystal", ChatFormatting.LIGHT_PURPLE, 2, null,
            "Right-click: a glass platform appears under your feet.");

    public static final String TAG = "welrelia_special";

    private final String id;
    private final Item base;
    private final String displayName;
    private final ChatFormatting color;
    private final int defaultCount;
    private final @Nullable Identifier model;
    private final List<String> lore;

    SpecialItems(String id, Item base, String displayName, ChatFormatting color, int defaultCount,
                 @Nullable String model, String... lore) {
        this.id = id;
        this.base = base;
        this.displayName = displayName;
        this.color = color;
        this.defaultCount = defaultCount;
        // Parsed once here, so a malformed model string fails when the enum class loads rather
        // than at create time.
        this.model = model == null ? null : Identifier.parse(model);
        this.lore = List.of(lore);
    }

    /** The stable key used in tags and command arguments. */
    public String id() { return id; }

    /** The vanilla item this special one is built on. */
    public Item base() { return base; }

    /** The plain display name, without formatting. */
    public String displayName() { return displayName; }

    /**
     * The stack size create() hands out with no explicit count.
     */
    public int defaultCount() { return defaultCount; }

    /** Whether using one of these should consume the stack; weapon-class drops do not. */
    public boolean isConsumable() {
        // Listed by constant, so a new weapon-class entry must be added here or using it will
        // consume the stack.
        return this != EXPLOSIVE_BOW && this != DUPLICATOR_PICKAXE;
    }

    /** A fresh stack of this item, renamed, loreful, glinting and tagged. */
    public ItemStack create(int count) {
        // The count is clamped to 1..the base item's stack size, so create(0) or a negative count
        // still yields one item and create(64) of a bow yields one.
        ItemStack stack = new ItemStack(base, Math.max(1, Math.min(count, base.getDefaultMaxStackSize())));
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(displayName)
                .withStyle(s -> s.withItalic(false).withColor(color).withBold(true)));
        stack.set(DataComponents.LORE, new ItemLore(lore.stream()
                .map(line -> (Component) Component.literal(line)
                        .withStyle(s -> s.withItalic(false).withColor(ChatFormatting.GRAY)))
                .toList()));
        // The glint is forced on so non-enchanted bases such as snowballs and feathers still stand
        // out.
        stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        if (model != null) {
            stack.set(DataComponents.ITEM_MODEL, model);
        }
        // This tag is what of(ItemStack) reads back; without it the stack is an ordinary renamed
        // item and no handler treats it as special.
        CompoundTag tag = new CompoundTag();
        tag.putString(TAG, id);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    /**
     * Uses the per-item default count, e.g. three fireballs or one bow.
     */
    public ItemStack create() {
        return create(defaultCount);
    }

    /** The special item a stack represents, or {@code null} for anything ordinary. */
    public static @Nullable SpecialItems of(@Nullable ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) {
            return null;
        }
        // A stack with custom data but no tag looks up the empty string, which matches no id and
        // so returns null.
        return byId(data.copyTag().getStringOr(TAG, ""));
    }

    public static @Nullable SpecialItems byId(String id) {
        // Lookup trims and lowercases with the root locale, so " Fireball " from a command matches
        // "fireball"; ids must therefore be lowercase to be found.
        String wanted = id.trim().toLowerCase(Locale.ROOT);
        for (SpecialItems special : values()) {
            if (special.id.equals(wanted)) {
                return special;
            }
        }
        return null;
    }
}
