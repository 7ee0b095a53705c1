/*
 * Tests PlayerSnapshot.capture, which writes a player's state into a CompoundTag, and
 * PlayerSnapshot.restore, whose boolean chooses a full restore or a partial one. Each test puts a
 * player in creative mode at a fixed spot in the arena dimension, captures it, changes or replaces
 * the player, restores, and checks the result field by field. A full restore is expected to
 * replace position, game mode, inventory, selected slot, health, food, experience and effects. A
 * partial restore is expected to set only position and game mode. A dimension id the server does
 * not know is expected to fall back to the overworld while keeping the coordinates.
 */
package dev.welrelia.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerSnapshotTest {
    /**
     * The test server is expected to have a level under this key, because the setup teleports into
     * server.getLevel(ARENA).
     */
    private static final ResourceKey<Level> ARENA =
            ResourceKey.create(Registries.DIMENSION, Identifier.parse("welrelia:arena"));

    @TempDir
    Path dir;

    private static ServerPlayer player(MinecraftServer server) {
        // Each call gives a new random UUID, so a restore onto this player is not onto the
        // captured one.
        return new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "Alice"));
    }

    /** A player in creative at 3.5 80 -2.5 in the arena. */
    private static ServerPlayer inArena(MinecraftServer server) {
        ServerPlayer player = player(server);
        // Teleports with an empty set of relative flags, so the coordinates and the rotation (yaw
        // 90, pitch 10) are absolute.
        player.teleportTo(server.getLevel(ARENA), 3.5, 80, -2.5, Set.of(), 90f, 10f, true);
        player.setGameMode(GameType.CREATIVE);
        return player;
    }

    @Test
    void aFullRestoreReplacesEverythingWithTheSnapshot() {
        MinecraftServer server = new MinecraftServer(dir, System.out);
        ServerPlayer alice = inArena(server);
        ItemStack named = new ItemStack(Items.DIAMOND_PICKAXE);
        named.set(DataComponents.CUSTOM_NAME, Component.literal("Digger"));
        alice.getInventory().setItem(20, named);
        alice.getInventory().setItem(Inventory.SLOT_OFFHAND, new ItemStack(Items.COBBLESTONE, 12));
        alice.getInventory().setSelectedSlot(4);
        // Zero health is set on purpose before the capture, to test how a restore handles a dead
        // player.
        alice.setHealth(0f);
        alice.getFoodData().setFoodLevel(6);
        alice.experienceLevel = 7;
        alice.addEffect(new MobEffectInstance(Identifier.withDefaultNamespace("speed"), 200, 1));
        CompoundTag tag = PlayerSnapshot.capture(alice);

        // A fresh player with its own item and effect, which the restore must replace.
        ServerPlayer back = player(server);
        back.getInventory().setItem(0, new ItemStack(Items.EGG));
        back.addEffect(new MobEffectInstance(Identifier.withDefaultNamespace("jump_boost"), 100, 0));
        PlayerSnapshot.restore(back, tag, true);

        assertSame(server.getLevel(ARENA), back.level());
        assertEquals(List.of(3.5, 80.0, -2.5), List.of(back.getX(), back.getY(), back.getZ()));
        assertEquals(GameType.CREATIVE, back.gameMode());
        assertTrue(ItemStack.isSameItemSameComponents(named, back.getInventory().getItem(20)));
        assertEquals(12, back.getInventory().getItem(Inventory.SLOT_OFFHAND).getCount());
        assertTrue(back.getInventory().getItem(0).isEmpty());
        assertEquals(4, back.getInventory().getSelectedSlot());
        assertEquals(1f, back.getHealth()); // a snapshot at zero health never restores a dead player
        assertEquals(6, back.getFoodData().getFoodLevel());
        assertEquals(7, back.experienceLevel);
        assertEquals(List.of("minecraft:speed 1 (200 ticks)"),
                back.getActiveEffects().stream().map(Object::toString).toList());
    }

    @Test
    void aPartialRestoreMovesAndSetsTheGameModeOnly() {
        MinecraftServer server = new MinecraftServer(dir, System.out);
        ServerPlayer alice = inArena(server);
        CompoundTag tag = PlayerSnapshot.capture(alice);
        // Everything is changed after the capture, so the partial restore must undo the move and
        // the game mode but nothing else.
        alice.teleportTo(server.overworld(), 0.5, 64, 0.5, Set.of(), 0f, 0f, true);
        alice.setGameMode(GameType.SURVIVAL);
        alice.getInventory().setItem(0, new ItemStack(Items.FEATHER));
        alice.setHealth(5f);

        PlayerSnapshot.restore(alice, tag, false);

        assertSame(server.getLevel(ARENA), alice.level());
        assertEquals(List.of(3.5, 80.0, -2.5), List.of(alice.getX(), alice.getY(), alice.getZ()));
        assertEquals(GameType.CREATIVE, alice.gameMode());
        // The feather added after the capture and the health of 5 both remain, so a partial
        // restore leaves inventory and health alone.
        assertTrue(alice.getInventory().getItem(0).is(Items.FEATHER));
        assertEquals(5f, alice.getHealth());
    }

    @Test
    void anUnknownDimensionFallsBackToTheOverworld() {
        MinecraftServer server = new MinecraftServer(dir, System.out);
        ServerPlayer alice = inArena(server);
        CompoundTag tag = PlayerSnapshot.capture(alice);
        // Replaces the stored dimension with an id that has no level on this server.
        tag.putString("dimension", "welrelia:gone");

        PlayerSnapshot.restore(alice, tag, true);

        assertSame(server.overworld(), alice.level());
        // Only the level falls back; the stored Y of 80 is still applied in the overworld.
        assertEquals(80.0, alice.getY());
    }
}
