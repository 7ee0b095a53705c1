/*
 * Keeps at most one match at a time and ties it to a persisted record of whether a match is
 * running, each player's return-item snapshots and changed arena blocks. On server start it reads
 * that record; a match left running means the last session ended mid-match, so snapshots become
 * pending restores and leftover arena blocks are put back. Starting, stopping, joins, leaves and
 * reloads go through the live match when one exists and through the queue otherwise. Stopping and
 * player rejoins write the record back through persist.
 */
package dev.welrelia.game;

import dev.welrelia.arena.BlockTracker;
import dev.welrelia.config.ConfigManager;
import dev.welrelia.config.VoidConfig;
import dev.welrelia.core.Phase;
import dev.welrelia.item.ItemPools;
import dev.welrelia.persist.MatchStorage;
import dev.welrelia.player.PlayerSnapshot;
import dev.welrelia.ui.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Owns the configuration, persistence and the single running match, and routes join/leave decisions.
 * Only one match runs at a time per server.
 */
public final class MatchManager {

    private final ConfigManager configManager;
    private final Logger logger;

    /**
     * Null before onServerStarted and after onServerStopping; start methods and arenaLevel check
     * it first.
     */
    private @Nullable MinecraftServer server;
    private @Nullable MatchStorage storage;
    /**
     * The persisted record, changed in place and written only by persist or the save at startup.
     */
    private MatchStorage.Data data = new MatchStorage.Data();

    /**
     * May still hold a stopped match; callers should read it through match(), which hides stopped
     * ones.
     */
    private @Nullable Match match;
    /** Players queued via /voidjoin while idle; consumed when the next match starts. */
    private final Set<UUID> queue = new LinkedHashSet<>();

    public MatchManager(ConfigManager configManager, Logger logger) {
        this.configManager = configManager;
        this.logger = logger;
    }

    /** The current config. */
    public VoidConfig config() {
        return configManager.get();
    }

    public ConfigManager configManager() {
        return configManager;
    }

    public @Nullable Match match() {
        return match == null || match.isStopped() ? null : match;
    }

    public Phase phase() {
        Match m = match();
        return m == null ? Phase.IDLE : m.timeline().phase();
    }

    public Set<UUID> queue() {
        return queue;
    }

    // -------- lifecycle --------

    /** Loads persistence and repairs leftovers from an unclean shutdown. */
    public void onServerStarted(MinecraftServer server) {
        this.server = server;
        this.storage = new MatchStorage(server.getWorldPath(LevelResource.ROOT), logger);
        this.data = storage.load();
        ArenaClock.releaseBundledClock(server);

        boolean dirty = false;
        // A running flag left in the saved record means no clean stop happened, so every snapshot
        // becomes a pending restore and is handed back in onPlayerJoin.
        if (data.running) {
            logger.warn("[Void Survival] The server stopped during a match; returning participants' items and repairing the arena.");
            data.pendingRestores.putAll(data.snapshots);
            data.snapshots.clear();
            data.running = false;
            dirty = true;
        }
        // The arena entry is dropped even when its dimension no longer resolves, in which case its
        // blocks are not restored.
        if (data.arena != null) {
            ResourceKey<Level> dim = dimensionKey(data.arena.getStringOr("dimension", ""));
            ServerLevel level = dim == null ? null : server.getLevel(dim);
            if (level != null) {
                BlockTracker tracker = BlockTracker.forRecovery(dim);
                tracker.load(data.arena, server.registryAccess());
                int restored = tracker.restore(level);
                logger.info("[Void Survival] Restored {} arena blocks left over from the last session.", restored);
            }
            data.arena = null;
            dirty = true;
        }
        // The record is written only when one of the two repairs changed it.
        if (dirty) storage.save(data);
    }

    /** Force-stops any running match. */
    public void onServerStopping(MinecraftServer server) {
        // Called while storage is still set, so stopMatch can persist the cleared state before the
        // references are dropped.
        if (match() != null) stopMatch(Component.literal("the server is shutting down"));
        this.server = null;
        this.match = null;
        this.queue.clear();
    }

    public void tick() {
        Match m = match();
        if (m != null) m.tick();
    }

    // -------- start / stop --------

    public record StartResult(boolean ok, Component message) {}

    public StartResult startMatch(Collection<ServerPlayer> explicit) {
        if (server == null) return new StartResult(false, Component.literal("The server is not ready yet."));
        // Here match() returned the field itself, so the field is non-null when timeline() is
        // read.
        if (match() != null) {
            return new StartResult(false, Component.literal(
                    "A match is already running (round " + match.timeline().round() + "). Use /voidstop first."));
        }

        VoidConfig cfg = config();
        StartResult arenaProblem = checkArena();
        if (arenaProblem != null) return arenaProblem;
        ServerLevel arena = arenaLevel();

        List<ServerPlayer> players = new ArrayList<>();
        // An explicit player list wins. Otherwise queued players are taken in insertion order,
        // offline ones skipped, and as a last resort every online non-spectator when the config
        // allows it.
        if (!explicit.isEmpty()) {
            players.addAll(explicit);
        } else {
            for (UUID id : queue) {
                ServerPlayer p = server.getPlayerList().getPlayer(id);
                if (p != null) players.add(p);
            }
            if (players.isEmpty() && cfg.rules.startWithAllOnlinePlayersIfQueueEmpty) {
                for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                    if (!p.isSpectator()) players.add(p);
                }
            }
        }
        // With minPlayers 2 and one player found, this fails and the queue is left intact for a
        // later attempt.
        if (players.size() < cfg.rules.minPlayers) {
            return new StartResult(false, Component.literal("Need at least " + cfg.rules.minPlayers
                    + " players, found " + players.size()
                    + ". Players can queue with /voidjoin, or play alone with /voidpractice."));
        }

        ItemPools pools = ItemPools.build(server, cfg, logger);
        match = new Match(this, arena, pools, false);
        // The queue is cleared only after all checks pass and the match exists.
        queue.clear();
        // Set before begin, so any save from here records a running match that onServerStarted
        // would treat as interrupted.
        data.running = true;
        match.begin(players);
        return new StartResult(true, Component.literal("Started Void Survival with " + players.size() + " players."));
    }

    /** Starts a solo practice round for the given player. */
    public StartResult startPractice(ServerPlayer player) {
        if (server == null) return new StartResult(false, Component.literal("The server is not ready yet."));
        if (match() != null) {
            return new StartResult(false, Component.literal(
                    "A " + (match.isPractice() ? "practice " : "") + "match is already running. Use /voidstop first."));
        }
        StartResult arenaProblem = checkArena();
        if (arenaProblem != null) return arenaProblem;
        ServerLevel arena = arenaLevel();

        match = new Match(this, arena, ItemPools.build(server, config(), logger), true);
        // Only the practising player leaves the queue; other queued players stay for the next real
        // match.
        queue.remove(player.getUUID());
        data.running = true;
        match.begin(List.of(player));
        return new StartResult(true, Component.literal("Started solo practice for "
                + player.getGameProfile().name() + ". Survive as long as you can; /voidstop to end."));
    }

    /** Validates the configured arena dimension and spawn height, or returns the failure to report. */
    private @Nullable StartResult checkArena() {
        VoidConfig cfg = config();
        ServerLevel arena = arenaLevel();
        if (arena == null) {
            return new StartResult(false, Component.literal("Arena dimension '" + cfg.arena.dimension
                    + "' does not exist. Check arena.dimension in " + configManager.file().getFileName() + "."));
        }
        // The spawn needs one block below and two above inside the height range. With minY -64 and
        // maxY 319, spawnY -63 passes and -64 fails; 317 passes and 318 fails.
        if (cfg.arena.spawnY - 1 < arena.getMinY() || cfg.arena.spawnY + 2 > arena.getMaxY()) {
            return new StartResult(false, Component.literal("arena.spawnY " + cfg.arena.spawnY
                    + " is outside the build height of " + cfg.arena.dimension
                    + " (" + arena.getMinY() + ".." + arena.getMaxY() + ")."));
        }
        return null;
    }

    /** @return true if a match was stopped. */
    public boolean stopMatch(Component reason) {
        Match m = match();
        if (m == null) return false;
        // The flag is cleared before stopping, and the field is nulled before persist, so persist
        // saves no snapshots and no arena.
        data.running = false;
        m.stop(reason);
        match = null;
        persist();
        return true;
    }

    public @Nullable ServerLevel arenaLevel() {
        if (server == null) return null;
        // Resolved from the current config on every call, so a reloaded dimension takes effect at
        // the next start.
        ResourceKey<Level> key = dimensionKey(config().arena.dimension);
        return key == null ? null : server.getLevel(key);
    }

    private static @Nullable ResourceKey<Level> dimensionKey(String id) {
        // A malformed id yields null, which checkArena reports as a missing dimension.
        var parsed = Identifier.tryParse(id);
        return parsed == null ? null : ResourceKey.create(Registries.DIMENSION, parsed);
    }

    // -------- join / leave --------

    /** Result of a join attempt, shown to the player. */
    public enum JoinResult {
        /** Queued for the next match (idle server). */
        QUEUED,
        /** Joined a running match mid-game. */
        JOINED,
        ALREADY_IN,
        /** A practice round is running; the arena is solo. */
        PRACTICE_RUNNING
    }

    public JoinResult join(ServerPlayer player) {
        Match m = match();
        // With no match, a second join by a queued player fails the set add and reports
        // ALREADY_IN.
        if (m == null) return queue.add(player.getUUID()) ? JoinResult.QUEUED : JoinResult.ALREADY_IN;
        // A practice only admits its own participant; anyone else is refused rather than queued.
        if (m.isPractice() && m.participant(player.getUUID()) == null) return JoinResult.PRACTICE_RUNNING;
        return m.addParticipant(player) ? JoinResult.JOINED : JoinResult.ALREADY_IN;
    }

    /** @return true if the player left (queue or match). */
    public boolean leave(UUID id, Component reason) {
        Match m = match();
        // Outside the running match (a practice keeps the others queued), a queued player leaves the queue.
        if (m == null || m.participant(id) == null && queue.contains(id)) return queue.remove(id);
        return m.removeParticipant(id, reason);
    }

    /** Reloads the config; for a running match it swaps the item pools. */
    public ConfigManager.LoadResult reload() {
        ConfigManager.LoadResult result = configManager.load();
        Match m = match();
        // Pools are swapped only when the file loaded without error and a match and server exist.
        if (result.ok() && m != null && server != null) {
            m.reloadPools(ItemPools.build(server, config(), logger));
            // The running match keeps its arena; only future matches use the new dimension.
            if (!m.arena().dimension().identifier().toString().equals(config().arena.dimension)) {
                result.messages().add("arena.dimension changed; it applies to the next match (the running match keeps its arena).");
            }
        }
        return result;
    }

    // -------- persistence integration --------

    /** Persists the current match state (arena deltas + return-item snapshots). */
    public void persist() {
        if (storage == null) return;
        Match m = match();
        // Snapshots are rebuilt from the match on each call, and an empty tracker stores no arena
        // entry.
        data.snapshots.clear();
        if (m != null) {
            data.snapshots.putAll(m.snapshots());
            data.arena = m.tracker().size() > 0 ? m.tracker().save() : null;
        } else {
            data.arena = null;
        }
        storage.save(data);
    }

    /** Takes the pending return-item snapshot for a player, if any. */
    public @Nullable CompoundTag takePendingRestore(UUID id) {
        CompoundTag tag = data.pendingRestores.remove(id);
        // Saved right after removal so that a restore already handed out is not repeated after a
        // later crash.
        if (tag != null) persist();
        return tag;
    }

    public void addPendingRestore(UUID id, CompoundTag snapshot) {
        // Stored only in memory here; it reaches disk at the next persist.
        data.pendingRestores.put(id, snapshot);
    }

    public int pendingRestoreCount() {
        return data.pendingRestores.size();
    }

    // -------- player events --------

    public void onPlayerJoin(ServerPlayer player) {
        Match m = match();
        // A reconnecting participant is handled by the match itself; pending restores apply only
        // to players outside the running match.
        if (m != null && m.participant(player.getUUID()) != null) {
            m.onJoin(player);
            return;
        }
        CompoundTag pending = takePendingRestore(player.getUUID());
        if (pending != null) {
            PlayerSnapshot.restore(player, pending, config().playerReset.restoreOriginalStateOnLeave);
            player.sendSystemMessage(Messages.prefixed(Messages.text(
                    "The Void Survival match ended while you were away. Your items and position have been restored.",
                    ChatFormatting.GREEN)));
        }
    }

    public void onPlayerDisconnect(ServerPlayer player) {
        // Runs whether or not a match exists, so a disconnected player never stays queued.
        queue.remove(player.getUUID());
        Match m = match();
        if (m != null) m.onDisconnect(player);
    }
}
