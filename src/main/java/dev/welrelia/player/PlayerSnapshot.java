/*
 * Turns a player's state into one flat CompoundTag and back again: capture writes every value
 * under fixed keys, and restore reads the same keys, falling back to a default whenever a key is
 * missing. Items and effects each go in their own list entries through their codecs, while the
 * other values are stored as plain numbers and strings. The full flag on restore picks between
 * moving the player only and rebuilding their whole state. dimensionOf reads the saved dimension
 * without a player or a loaded level.
 */
package dev.welrelia.player;

import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Codec-based capture/restore of a player's position, game mode, vitals, experience, inventory
 * and effects as NBT. Items and effects are stored with registry-aware
 * {@link net.minecraft.nbt.NbtOps}, since their codecs depend on the registries.
 */
public final class PlayerSnapshot {

    /**
     * Static helpers only; no instances.
     */
    private PlayerSnapshot() {}

    public static CompoundTag capture(ServerPlayer player) {
        // Registry ops come from the player's own level here, while restore builds them from the
        // server's registries.
        RegistryOps<Tag> ops = player.level().registryAccess().createSerializationContext(NbtOps.INSTANCE);
        CompoundTag tag = new CompoundTag();
        tag.putString("name", player.getGameProfile().name());

        // Stored as the identifier string; restore and dimensionOf parse it back.
        tag.putString("dimension", player.level().dimension().identifier().toString());
        tag.putDouble("x", player.getX());
        tag.putDouble("y", player.getY());
        tag.putDouble("z", player.getZ());
        tag.putFloat("yaw", player.getYRot());
        tag.putFloat("pitch", player.getXRot());

        // Saved as the numeric id, which restore maps back with GameType.byId.
        tag.putInt("gameMode", player.gameMode().getId());

        tag.putFloat("health", player.getHealth());
        tag.putInt("food", player.getFoodData().getFoodLevel());
        tag.putFloat("saturation", player.getFoodData().getSaturationLevel());

        tag.putInt("xpLevel", player.experienceLevel);
        tag.putFloat("xpProgress", player.experienceProgress);
        tag.putInt("xpTotal", player.totalExperience);

        tag.putInt("selectedSlot", player.getInventory().getSelectedSlot());

        ListTag items = new ListTag();
        Inventory inv = player.getInventory();
        // Only non-empty slots are written, each with its index, so a sword in slot 3 becomes an
        // entry with slot 3 and its item; slots with no entry stay empty after restore clears the
        // inventory.
        for (int slot = 0; slot < inv.getContainerSize(); slot++) {
            ItemStack stack = inv.getItem(slot);
            if (!stack.isEmpty()) {
                CompoundTag entry = new CompoundTag();
                entry.putInt("slot", slot);
                entry.store("item", ItemStack.CODEC, ops, stack);
                items.add(entry);
            }
        }
        tag.put("inventory", items);

        ListTag effects = new ListTag();
        for (MobEffectInstance effect : player.getActiveEffects()) {
            CompoundTag entry = new CompoundTag();
            entry.store("effect", MobEffectInstance.CODEC, ops, effect);
            effects.add(entry);
        }
        tag.put("effects", effects);

        return tag;
    }

    /**
     * Restores {@code tag} onto {@code player}. With {@code full} false only the game mode and
     * position are restored; otherwise inventory, selected slot, health, food, experience and
     * effects are restored as well. Unknown dimensions fall back to the overworld.
     */
    public static void restore(ServerPlayer player, CompoundTag tag, boolean full) {
        MinecraftServer server = player.level().getServer();
        RegistryOps<Tag> ops = server.registryAccess().createSerializationContext(NbtOps.INSTANCE);
        // A missing key yields the overworld string; tryParse gives null for a malformed string
        // and getLevel gives null for a dimension the server lacks, and both cases land in the
        // overworld.
        Identifier dimId = Identifier.tryParse(tag.getStringOr("dimension", "minecraft:overworld"));
        ServerLevel level = dimId == null ? null : server.getLevel(ResourceKey.create(Registries.DIMENSION, dimId));
        if (level == null) {
            level = server.overworld();
        }

        // The partial path sets the game mode, teleports and returns before touching effects,
        // inventory, vitals or experience.
        if (!full) {
            player.setGameMode(GameType.byId(tag.getIntOr("gameMode", GameType.SURVIVAL.getId())));
            player.teleportTo(level,
                    tag.getDoubleOr("x", 0.0), tag.getDoubleOr("y", 64.0), tag.getDoubleOr("z", 0.0),
                    Set.of(), tag.getFloatOr("yaw", 0.0f), tag.getFloatOr("pitch", 0.0f), true);
            // Clears the fall distance gathered before the teleport, so it does not count when the
            // player lands.
            player.resetFallDistance();
            return;
        }

        // Effects and inventory are wiped first, so the saved state replaces the current one
        // instead of merging with it.
        player.removeAllEffects();
        Inventory inv = player.getInventory();
        inv.clearContent();
        for (Tag t : tag.getListOrEmpty("inventory")) {
            if (t instanceof CompoundTag entry) {
                // A missing slot defaults to -1, which fails the range check, as does any slot at
                // or above the container size; such stacks go through inv.add into a free slot
                // instead.
                int slot = entry.getIntOr("slot", -1);
                entry.read("item", ItemStack.CODEC, ops).ifPresent(stack -> {
                    if (slot >= 0 && slot < inv.getContainerSize()) {
                        inv.setItem(slot, stack);
                    } else {
                        inv.add(stack);
                    }
                });
            }
        }
        // Clamped to the hotbar: a saved 12 becomes getSelectionSize() minus one, and a negative
        // value becomes 0.
        inv.setSelectedSlot(Math.max(0, Math.min(Inventory.getSelectionSize() - 1,
                tag.getIntOr("selectedSlot", 0))));

        player.setGameMode(GameType.byId(tag.getIntOr("gameMode", GameType.SURVIVAL.getId())));
        player.teleportTo(level,
                tag.getDoubleOr("x", 0.0), tag.getDoubleOr("y", 64.0), tag.getDoubleOr("z", 0.0),
                Set.of(), tag.getFloatOr("yaw", 0.0f), tag.getFloatOr("pitch", 0.0f), true);
        player.resetFallDistance();
        // Drops any velocity carried from before the teleport.
        player.setDeltaMovement(Vec3.ZERO);

        // Effects come back before health, so an effect that raises the maximum keeps the saved health.
        for (Tag t : tag.getListOrEmpty("effects")) {
            if (t instanceof CompoundTag entry) {
                entry.read("effect", MobEffectInstance.CODEC, ops).ifPresent(player::addEffect);
            }
        }

        // Clamped between 1 and the current maximum, with the maximum used when the key is
        // missing: with a maximum of 20, a saved 30 gives 20 and a saved 0 gives 1, so a restore
        // never leaves the player dead.
        player.setHealth(Math.max(1.0f, Math.min(player.getMaxHealth(),
                tag.getFloatOr("health", player.getMaxHealth()))));
        // Missing values fall back to full food and 5 saturation.
        player.getFoodData().setFoodLevel(tag.getIntOr("food", 20));
        player.getFoodData().setSaturation(tag.getFloatOr("saturation", 5.0f));

        player.experienceLevel = tag.getIntOr("xpLevel", 0);
        player.experienceProgress = tag.getFloatOr("xpProgress", 0.0f);
        player.totalExperience = tag.getIntOr("xpTotal", 0);
        player.setExperienceLevels(player.experienceLevel); // syncs the level/progress fields to the client

        // Sends the rebuilt inventory contents to the client.
        player.inventoryMenu.broadcastChanges();
    }

    /**
     * Parses the dimension the same way as restore but does not check that the level exists; a
     * malformed string gives the overworld key.
     */
    public static ResourceKey<Level> dimensionOf(CompoundTag tag) {
        Identifier id = Identifier.tryParse(tag.getStringOr("dimension", "minecraft:overworld"));
        return ResourceKey.create(Registries.DIMENSION, id == null ? Identifier.withDefaultNamespace("overworld") : id);
    }
}
