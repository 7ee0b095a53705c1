/*
 * Registers all the game's Fabric hooks against the manager, beginning with the special item
 * handlers. Lifecycle, tick, join and leave events go straight to the manager. The other callbacks
 * look up the current match each time they fire, so a match that starts or ends later is picked up
 * without registering again. When no match exists, each veto callback returns the permissive
 * answer (true or PASS), so only the match's own checks can refuse anything. Call register once,
 * since each Fabric registration adds another listener.
 */
package dev.welrelia.game;

import dev.welrelia.ui.Messages;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Wires Fabric server, player, world and entity callbacks into the singleton {@link MatchManager}.
 *
 * Every callback asks {@code manager.match()} for the current match and does nothing when there is none.
 */
public final class EventHooks {
    private EventHooks() {
    }

    public static void register(MatchManager manager) {
        // Its listeners are added before the ones below, so on any event both use, Fabric runs
        // them first.
        SpecialItemHandlers.register(manager);

        ServerLifecycleEvents.SERVER_STARTED.register(manager::onServerStarted);
        ServerLifecycleEvents.SERVER_STOPPING.register(manager::onServerStopping);
        // The server argument is ignored; the manager advances once at the end of every server
        // tick.
        ServerTickEvents.END_SERVER_TICK.register(server -> manager.tick());

        ServerPlayerEvents.JOIN.register(manager::onPlayerJoin);
        ServerPlayerEvents.LEAVE.register(manager::onPlayerDisconnect);
        // Only the new player object is passed on, because respawning replaces the old
        // ServerPlayer instance.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            Match match = manager.match();
            if (match != null) match.onRespawn(newPlayer);
        });
        ServerPlayerEvents.ALLOW_DEATH.register((player, source, amount) -> {
            Match match = manager.match();
            // Returning false cancels the death, so the match can intercept a fatal hit; without a
            // match the death goes ahead.
            return match == null || match.onDeath(player, source);
        });
        // The match decides whether a player takes damage.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            Match match = manager.match();
            if (match != null && entity instanceof ServerPlayer player) {
                // Non-player entities, and every entity when no match exists, take damage as
                // usual.
                return match.allowDamage(player, source);
            }
            return true;
        });

        ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.register((player, origin, destination) -> {
            Match match = manager.match();
            // Only living participants are tracked, so eliminated players may change level freely.
            if (match == null || !match.isAliveParticipant(player.getUUID())) return;
            if (destination != match.arena()) {
                // The participant lookup relies on the alive-participant check above; any move out
                // of the arena, by portal or teleport, eliminates the player.
                Participant p = match.participant(player.getUUID());
                match.eliminate(p, Component.literal(p.name + " left the arena"));
            }
        });

        // Everything below only matters while a match runs; otherwise each handler falls through to "allowed".
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) -> {
            Match match = manager.match();
            if (match == null) return true;
            // The interaction check runs first, so a player who may not interact at all is refused
            // silently; only a refusal over the spawn block explains itself.
            if (!match.mayInteract(player)) return false;
            if (!match.mayBreak(player, pos)) {
                tellSpawnBlockProtected(level, player);
                return false;
            }
            return true;
        });
        AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) -> {
            Match match = manager.match();
            // Client-side attacks pass through, leaving the decision to the server-side call.
            if (match == null || level.isClientSide()) return InteractionResult.PASS;
            // Left-clicking the protected spawn block is refused as mining starts, so the player
            // is warned before the block breaks.
            if (!match.mayBreak(player, pos)) {
                tellSpawnBlockProtected(level, player);
                return InteractionResult.FAIL;
            }
            return InteractionResult.PASS;
        });
        // Using blocks, items and entities requires the player to be allowed to interact.
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            Match match = manager.match();
            return match != null && !level.isClientSide() && !match.mayInteract(player)
                    ? InteractionResult.FAIL : InteractionResult.PASS;
        });
        UseItemCallback.EVENT.register((player, level, hand) -> {
            Match match = manager.match();
            return match != null && !level.isClientSide() && !match.mayInteract(player)
                    ? InteractionResult.FAIL : InteractionResult.PASS;
        });
        UseEntityCallback.EVENT.register((player, level, hand, entity, hit) -> {
            Match match = manager.match();
            return match != null && !level.isClientSide() && !match.mayInteract(player)
                    ? InteractionResult.FAIL : InteractionResult.PASS;
        });
        // Attacks outside the arena on anything but a live participant are left alone; otherwise the attacker must be
        // allowed to interact.
        AttackEntityCallback.EVENT.register((player, level, hand, entity, hit) -> {
            Match match = manager.match();
            if (match == null || level.isClientSide()) return InteractionResult.PASS;
            // True only for a player target who is still alive in the match.
            boolean targetInRound = entity instanceof ServerPlayer target && match.isAliveParticipant(target.getUUID());
            // Hitting a mob outside the arena always passes; hitting a live participant anywhere,
            // or anything inside the arena, requires the attacker to pass mayInteract.
            return (!targetInRound && level != match.arena()) || match.mayInteract(player)
                    ? InteractionResult.PASS : InteractionResult.FAIL;
        });
    }

    private static void tellSpawnBlockProtected(Level level, Player player) {
        // Action-bar messages are sent only server-side and only to server players.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            Messages.actionBar(serverPlayer, Messages.text("You cannot mine the block you spawned on", ChatFormatting.RED));
        }
    }
}
