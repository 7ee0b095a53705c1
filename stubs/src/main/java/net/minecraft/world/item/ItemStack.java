// Stand-in of the game's ItemStack for this project.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Unit;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.Enchantment;
import org.jspecify.annotations.Nullable;

/** A count of an item with components; a stack of air or of count <= 0 is empty. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    /** NBT form: {id, count, components?: {custom_name, lore, enchantments, custom_data, potion_contents,
     *  fireworks, unbreakable, enchantment_glint_override, item_model}}. Empty stacks do not decode. */
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        // The game's ItemStack.CODEC works over any DynamicOps and keys components by their
        // namespaced ids such as minecraft:custom_name, while this one maps only to and from Tag
        // with bare keys, so its output is not the game's item NBT.
        @Override
        public Tag encode(ItemStack stack) {
            CompoundTag tag = new CompoundTag();
            tag.putString("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            tag.putInt("count", stack.getCount());
            CompoundTag c = new CompoundTag();
            Component name = stack.get(DataComponents.CUSTOM_NAME);
            if (name != null) c.put("custom_name", ComponentSerialization.CODEC.encode(name));
            ItemLore lore = stack.get(DataComponents.LORE);
            if (lore != null) {
                ListTag lines = new ListTag();
                lore.lines().forEach(line -> lines.add(ComponentSerialization.CODEC.encode(line)));
                c.put("lore", lines);
            }
            Map<Holder<Enchantment>, Integer> enchantments = stack.get(DataComponents.ENCHANTMENTS);
            if (enchantments != null) {
                CompoundTag levels = new CompoundTag();
                enchantments.forEach((e, level) -> e.unwrapKey().ifPresent(k -> levels.putInt(k.identifier().toString(), level)));
                c.put("enchantments", levels);
            }
            CustomData data = stack.get(DataComponents.CUSTOM_DATA);
            if (data != null) c.put("custom_data", data.copyTag());
            PotionContents potion = stack.get(DataComponents.POTION_CONTENTS);
            if (potion != null) potion.potion().unwrapKey().ifPresent(k -> c.putString("potion_contents", k.identifier().toString()));
            Fireworks fireworks = stack.get(DataComponents.FIREWORKS);
            // Only the flight duration is written, so explosions are lost, whereas the game's
            // codec keeps them.
            if (fireworks != null) c.putInt("fireworks", fireworks.flightDuration());
            if (stack.has(DataComponents.UNBREAKABLE)) c.putBoolean("unbreakable", true);
            Boolean glint = stack.get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE);
            if (glint != null) c.putBoolean("enchantment_glint_override", glint);
            Identifier model = stack.get(DataComponents.ITEM_MODEL);
            if (model != null) c.putString("item_model", model.toString());
            if (!c.keySet().isEmpty()) tag.put("components", c);
            return tag;
        }

        @Override
        public Optional<ItemStack> decode(Tag t) {
            if (!(t instanceof CompoundTag tag)) return Optional.empty();
            Identifier id = Identifier.tryParse(tag.getStringOr("id", ""));
            Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
            int count = tag.getIntOr("count", 1);
            if (item == null || item == Items.AIR || count <= 0) return Optional.empty();
            ItemStack stack = new ItemStack(item, count);
            CompoundTag c = tag.getCompoundOrEmpty("components");
            if (c.contains("custom_name")) {
                ComponentSerialization.CODEC.decode(c.get("custom_name")).ifPresent(n -> stack.set(DataComponents.CUSTOM_NAME, n));
            }
            if (c.contains("lore")) {
                List<Component> lines = new ArrayList<>();
                for (Tag line : c.getListOrEmpty("lore")) ComponentSerialization.CODEC.decode(line).ifPresent(lines::add);
                stack.set(DataComponents.LORE, new ItemLore(lines));
            }
            CompoundTag levels = c.getCompoundOrEmpty("enchantments");
            for (String key : levels.keySet()) {
                Identifier e = Identifier.tryParse(key);
                if (e != null) BuiltInRegistries.ENCHANTMENT.get(e).ifPresent(h -> stack.enchant(h, levels.getIntOr(key, 1)));
            }
            c.getCompound("custom_data").ifPresent(d -> stack.set(DataComponents.CUSTOM_DATA, CustomData.of(d)));
            Identifier potion = Identifier.tryParse(c.getStringOr("potion_contents", ""));
            if (potion != null) {
                BuiltInRegistries.POTION.get(potion).ifPresent(p -> stack.set(DataComponents.POTION_CONTENTS, new PotionContents(p)));
            }
            if (c.contains("fireworks")) stack.set(DataComponents.FIREWORKS, new Fireworks(c.getIntOr("fireworks", 1), List.of()));
            if (c.getBooleanOr("unbreakable", false)) stack.set(DataComponents.UNBREAKABLE, Unit.INSTANCE);
            if (c.contains("enchantment_glint_override")) {
                stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, c.getBooleanOr("enchantment_glint_override", true));
            }
            Identifier model = Identifier.tryParse(c.getStringOr("item_model", ""));
            if (model != null) stack.set(DataComponents.ITEM_MODEL, model);
            return Optional.of(stack);
        }
    };

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Holder<Item> item, int count) {
        this(item.value(), count);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
        if (item.potionContents) components.put(DataComponents.POTION_CONTENTS, new PotionContents(Potions.WATER));
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == Items.AIR || count <= 0;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    /**
     * Uses the item's default size only, whereas the game reads the stack's max stack size
     * component, so an override on the stack has no effect here.
     */
    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : copyWithCount(count);
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, newCount);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    /**
     * Only components set on this stack are seen by get and has, whereas in the game both also see
     * the item's default components, so an unset type gives null here even where the game has a
     * default.
     */
    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    /** Sets (or with null removes) a component; returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** Adds the enchantment, keeping the higher level if it is already there. */
    public void enchant(Holder<Enchantment> enchantment, int level) {
        Map<Holder<Enchantment>, Integer> old = get(DataComponents.ENCHANTMENTS);
        Map<Holder<Enchantment>, Integer> levels = old == null ? new LinkedHashMap<>() : new LinkedHashMap<>(old);
        levels.merge(enchantment, level, Math::max);
        set(DataComponents.ENCHANTMENTS, Collections.unmodifiableMap(levels));
    }

    /** The custom name, else a name made from the item id ("oak_log" -> "Oak Log"). */
    public Component getHoverName() {
        // Falls back to a literal English title built from the id, unlike the game, which gives a
        // translatable name.
        Component name = get(DataComponents.CUSTOM_NAME);
        if (name != null) return name;
        StringBuilder sb = new StringBuilder();
        for (String word : BuiltInRegistries.ITEM.getKey(getItem()).getPath().split("_")) {
            if (word.isEmpty()) continue;
            if (!sb.isEmpty()) sb.append(' ');
            sb.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return Component.literal(sb.toString());
    }

    /** Same item and equal components (two empty stacks also match). */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }
}
