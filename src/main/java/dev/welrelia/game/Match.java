/*
 * Runs one match of the void survival game on the server tick. begin() sets up the arena and the
 * paused clock, and each tick() then checks every online participant against the arena's level,
 * void height and tracked area. It feeds the events returned by RoundTimeline.tick() into
 * handle(), which moves through preparing, countdown, active round, item drops, intermission and
 * waiting. The participants map (kept in join order), their snapshots, the streak tracker and the
 * per-round flags are shared across all these steps. The join, leave, death and damage hooks go
 * through the same eliminate() and finishRound() paths. stop() can run any number of times but
 * only acts once, and most state changes end with manager.persist().
 */
package dev.welrelia.game;

import dev.welrelia.arena.BlockTracker;
import dev.welrelia.config.VoidConfig;
import dev.welrelia.core.IdPattern;
import dev.welrelia.core.Phase;
import dev.welrelia.core.RoundOutcome;
import dev.welrelia.core.RoundSchedule;
import dev.welrelia.core.RoundTimeline;
import dev.welrelia.core.SpawnLayout;
import dev.welrelia.core.StreakTracker;
import dev.welrelia.item.ItemDelivery;
import dev.welrelia.item.ItemPools;
import dev.welrelia.player.PlayerSnapshot;
import dev.welrelia.ui.Hud;
import dev.welrelia.ui.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SplittableRandom;
import java.util.UUID;
import java.util.random.RandomGenerator;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * One run of the game: the arena, the config state, the players and the
 * round clock. A match keeps running as long as it has at least one
 * participant; while no round is in progress nobody is eliminated: players
 * joining between rounds simply play from the next round on, players leaving
 * just drop out of the match.
 */
public final class Match {
    /**
     * Id of the transient attribute modifier that freezes players. Because
     * addOrUpdateTransientModifier keys on this id, freezing twice replaces the modifier instead
     * of stacking it, and unfreezing removes it by the same id.
     */
    private static final Identifier FREEZE_ID = Identifier.fromNamespaceAndPath("welrelia", "countdown_freeze");

    private final MatchManager manager;
    private final MinecraftServer server;
    private final ServerLevel arena;
    private final BlockTracker tracker;
    private final RoundTimeline timeline;
    /**
     * Join order matters here: prepareRound hands out spawn layout slots in this order, and
     * broadcasts and the alive-id list follow it too.
     */
    private final Map<UUID, Participant> participants = new LinkedHashMap<>();
    /**
     * State captured when a player joins, used to restore them on release. releasePlayer removes
     * each entry, and if the player is offline it passes the entry to the manager as a pending
     * restore.
     */
    private final Map<UUID, CompoundTag> snapshots = new LinkedHashMap<>();
    private final StreakTracker streaks = new StreakTracker();
    /**
     * One generator drives every random choice in the match: the night roll, normal, guaranteed
     * and reward items, mob spawns and sound pitch variation.
     */
    private final RandomGenerator random = new SplittableRandom();
    private final Hud hud = new Hud();

    private ItemPools pools;
    /**
     * Counts tick() calls made while the match is not stopped. It is only used to throttle work to
     * every 5, 10 or 100 ticks.
     */
    private long ticks;
    /**
     * Number of online participants placed on a spawn block in prepareRound, later recounted by
     * checkCountdownStillViable. startRound calls a draw when it is below minPlayers(), and the
     * HUD uses it as the denominator of the alive count.
     */
    private int roundStartCount;
    private boolean bonusRound;
    private boolean nightRound;
    /**
     * Null when ArenaClock.resolve finds no clock. Every clock call is guarded by this null check.
     */
    private @Nullable Holder<WorldClock> clock;
    /**
     * Text shown on the boss bar during intermission. finishRound and finishPracticeRound
     * overwrite it.
     */
    private Component lastResult = Component.literal("-");
    /**
     * Once set, tick() does nothing and stop() returns at once, so a second stop sends no second
     * broadcast or restore.
     */
    private boolean stopped;
    /** True for a solo practice match: one player, best-time tracking. */
    private final boolean practice;
    /** Best survived round time, or -1 when none yet. */
    private long bestPracticeTicks = -1;

    /**
     * The tracker's centre and radius are read from the config once, here. The Timings callbacks
     * instead call config() each time they are asked, so reloaded timing values reach the
     * timeline, each one converted from seconds to ticks with RoundTimeline.TICKS_PER_SECOND.
     */
    Match(MatchManager manager, ServerLevel arena, ItemPools pools, boolean practice) {
        this.manager = manager;
        this.practice = practice;
        this.server = arena.getServer();
        this.arena = arena;
        this.pools = pools;

        VoidConfig.Arena arenaCfg = config().arena;
        this.tracker = new BlockTracker(arena.dimension(), arenaCfg.centerX, arenaCfg.centerZ, arenaCfg.arenaRadius);
        this.timeline = new RoundTimeline(new RoundTimeline.Timings() {
            @Override
            public int countdownTicks() {
                return config().timing.countdownSeconds * RoundTimeline.TICKS_PER_SECOND;
            }

            @Override
            public int itemIntervalTicks() {
                return config().timing.itemIntervalSeconds * RoundTimeline.TICKS_PER_SECOND;
            }

            @Override
            public int intermissionTicks() {
                return config().timing.intermissionSeconds * RoundTimeline.TICKS_PER_SECOND;
            }
        });
    }

    /**
     * Fetched from the manager on every call rather than cached, so all rules, timings and arena
     * values follow a config reload.
     */
    private VoidConfig config() {
        return manager.config();
    }

    public int minPlayers() {
        // Practice mode: one contestant is all it takes.
        return practice ? 1 : config().rules.minPlayers;
    }

    public boolean isPractice() {
        return practice;
    }

    /** Best practice round survival time in ticks, or -1 when none recorded. */
    public long bestPracticeTicks() {
        return bestPracticeTicks;
    }

    /** Starts the match with its initial participant list. Called by the manager. */
    void begin(Collection<ServerPlayer> players) {
        tracker.activate();
        clock = ArenaClock.resolve(server, arena, config().timeOfDay).orElse(null);
        if (clock != null) {
            ArenaClock.setPaused(server, clock, true);
        }
        for (ServerPlayer player : players) {
            addParticipant(player);
        }
        timeline.start();
        if (practice) {
            broadcast(Messages.text("Solo practice is starting! ", ChatFormatting.LIGHT_PURPLE)
                    .append(Messages.text("Survive as long as you can; each round ends when you fall. /voidstop to finish.",
                            ChatFormatting.GRAY)));
        } else {
            broadcast(Messages.text("A new match is starting with " + participants.size() + " players! ", ChatFormatting.LIGHT_PURPLE)
                    .append(Messages.text("Last one above the void wins.", ChatFormatting.GRAY)));
        }
        manager.persist();
    }

    /** Ends the match: everybody goes back to their old state and gets their inventory back. */
    void stop(Component reason) {
        if (stopped) {
            return;
        }
        stopped = true;
        timeline.stop();
        broadcast(Messages.text("Match stopped: ", ChatFormatting.RED).append(reason));
        for (Participant p : List.copyOf(participants.values())) {
            releasePlayer(p.id);
        }
        participants.clear();
        hud.clear();
        cleanArena();
        tracker.deactivate();
        if (clock != null) {
            ArenaClock.setPaused(server, clock, false);
            clock = null;
        }
        manager.persist();
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Registers a player as contestant, capturing their state for the later release. */
    boolean addParticipant(ServerPlayer player) {
        if (participants.containsKey(player.getUUID())) {
            return false;
        }
        CompoundTag snapshot = manager.takePendingRestore(player.getUUID());
        snapshots.put(player.getUUID(), snapshot != null ? snapshot : PlayerSnapshot.capture(player));
        Participant p = new Participant(player.getUUID(), player.getGameProfile().name());
        participants.put(p.id, p);
        hud.show(player);
        if (timeline.phase() != Phase.IDLE) {
            // Joining mid-match: spectate until the next round starts.
            makeSpectator(player);
            Messages.chat(player, Messages.text("You joined the match. You will play from the next round.", ChatFormatting.GREEN));
            broadcastExcept(player, Messages.text(p.name + " joined the match.", ChatFormatting.GRAY));
        }
        manager.persist();
        return true;
    }

    /**
     * Takes a player out of the match. Returns false when they were not a
     * contestant. {@code reason} describes what happened, e.g. "has left".
     */
    boolean removeParticipant(UUID id, Component reason) {
        Participant p = participants.get(id);
        if (p == null) {
            return false;
        }
        boolean wasAlive = p.isAlive() && timeline.phase() == Phase.ACTIVE;
        participants.remove(id);
        streaks.forget(id);
        releasePlayer(id);
        broadcast(Messages.text(p.name + " left the match ", ChatFormatting.GRAY).append(reason));

        if (participants.isEmpty()) {
            manager.stopMatch(Component.literal("everyone left"));
            return true;
        }

        if (timeline.phase() == Phase.COUNTDOWN) {
            checkCountdownStillViable();
        } else if (wasAlive && !config().rules.awardWinWhenOpponentsLeave && aliveIds().size() <= 1) {
            finishRound(RoundOutcome.DRAW, Component.literal("the round was cancelled because players left"));
        }
        manager.persist();
        return true;
    }

    /** Gives the player their old state back; works for online and offline players. */
    private void releasePlayer(UUID id) {
        CompoundTag snapshot = snapshots.remove(id);
        ServerPlayer player = server.getPlayerList().getPlayer(id);
        if (player != null) {
            hud.hide(player);
            setFrozen(player, false);
            if (snapshot != null) {
                PlayerSnapshot.restore(player, snapshot, config().playerReset.restoreOriginalStateOnLeave);
                Messages.chat(player, Messages.text("You left Void Survival. Your previous state has been restored.", ChatFormatting.GRAY));
            }
        } else if (snapshot != null) {
            // Offline: the restore happens when the player joins again.
            manager.addPendingRestore(id, snapshot);
        }
    }

    /**
     * Returns the live map itself, so callers see and can change the match's own entries.
     */
    public Map<UUID, CompoundTag> snapshots() {
        return snapshots;
    }

    public @Nullable Participant participant(UUID id) {
        return participants.get(id);
    }

    /**
     * A live view in join order. It reflects later additions and removals.
     */
    public Collection<Participant> participants() {
        return participants.values();
    }

    public RoundTimeline timeline() {
        return timeline;
    }

    public StreakTracker streaks() {
        return streaks;
    }

    public ServerLevel arena() {
        return arena;
    }

    public BlockTracker tracker() {
        return tracker;
    }

    public Component lastResult() {
        return lastResult;
    }

    public boolean isBonusRound() {
        return bonusRound;
    }

    public boolean isNightRound() {
        return nightRound;
    }

    /** Suffix appended to the round display everywhere while it is night. */
    private String nightMark() {
        return nightRound ? " ☾" : "";
    }

    /** Swaps in freshly reloaded item pools. */
    public void reloadPools(ItemPools pools) {
        this.pools = pools;
    }

    /** Skips ahead in the round timeline. */
    public boolean skip() {
        return timeline.skip();
    }

    // --- tick ---

    private @Nullable ServerPlayer online(Participant p) {
        ServerPlayer player = server.getPlayerList().getPlayer(p.id);
        return player != null && !player.isRemoved() ? player : null;
    }

    /**
     * Built fresh on each call, in join order, from the participants' alive flags.
     */
    private List<UUID> aliveIds() {
        List<UUID> alive = new ArrayList<>();
        for (Participant p : participants.values()) {
            if (p.isAlive()) {
                alive.add(p.id);
            }
        }
        return alive;
    }

    public int aliveCount() {
        return aliveIds().size();
    }

    public int roundStartCount() {
        return roundStartCount;
    }

    /**
     * The phase is read once before the player checks, and the timeline's events are handled after
     * them. This means an elimination made this tick is already counted when the round outcome is
     * evaluated at the end.
     */
    void tick() {
        if (stopped) {
            return;
        }
        ticks++;
        Phase phase = timeline.phase();
        VoidConfig.Arena arenaCfg = config().arena;

        for (Participant p : List.copyOf(participants.values())) {
            ServerPlayer player = online(p);
            if (player == null) {
                continue; // Disconnect bookkeeping happens in onDisconnect.
            }

            // Countdown participants are pulled back to their spawn every tick. Those not in the
            // round are left alone, since prepareRound already made them spectators.
            if (phase == Phase.COUNTDOWN && p.isInRound()) {
                holdOnSpawn(player, p);
            } else if (phase == Phase.ACTIVE && p.isAlive()) {
                // The checks run in order: wrong level, then below voidEliminationY, then outside
                // the tracked area. Only the first one that matches names the elimination. For
                // example, a player at y -3 with voidEliminationY 0 is eliminated for falling,
                // even if they are also outside the area.
                if (player.level() != arena) {
                    eliminate(p, Component.literal(p.name + " left the arena"));
                } else if (player.getY() < arenaCfg.voidEliminationY) {
                    eliminate(p, Component.literal(p.name + " fell into the void"));
                } else if (!tracker.contains(player.blockPosition())) {
                    // Outside the tracked arena area.
                    eliminate(p, Component.literal(p.name + " flew out of the arena"));
                } else {
                    // Queued overflow items are retried at most every 10 ticks, and only for alive
                    // players still inside the arena.
                    if (!p.overflow.isEmpty() && ticks % 10 == 0) {
                        int delivered = ItemDelivery.flushQueue(player, p.overflow);
                        if (delivered > 0) {
                            Messages.actionBar(player, Messages.text("Delivered " + delivered + " queued item(s)", ChatFormatting.GREEN));
                        }
                    }
                }
            } else if (!player.isSpectator() && (player.level() != arena || player.getY() < arenaCfg.voidEliminationY)
                    && phase != Phase.COUNTDOWN) {
                // Dead or between rounds: keep them spectating and inside the arena.
                makeSpectator(player);
            }
        }

        // The phase may change partway through a batch, so handle() checks the current phase again
        // for each event.
        for (RoundTimeline.Event event : timeline.tick()) {
            handle(event);
        }

        // The outcome is only checked if the round is still active after the events, so a round
        // that just started or was already finished is not evaluated twice.
        if (timeline.phase() == Phase.ACTIVE) {
            RoundOutcome outcome = practice
                    ? RoundOutcome.evaluatePractice(aliveIds())
                    : RoundOutcome.evaluate(aliveIds());
            if (outcome.isDecided()) {
                finishRound(outcome, null);
            }
        }

        if (ticks % 5 == 0) {
            updateHud();
        }
        // Periodically persist freshly tracked blocks so a crash loses little state.
        if (ticks % 100 == 0 && tracker.consumeDirty()) {
            manager.persist();
        }
    }

    /**
     * Each event only acts if the timeline is still in the matching phase. For example,
     * prepareRound may switch to waiting, and later countdown events in the same batch are then
     * ignored. An item drop also triggers a mob spawn attempt.
     */
    private void handle(RoundTimeline.Event event) {
        Phase phase = timeline.phase();
        switch (event.type()) {
            case PREPARE_ROUND -> {
                if (phase == Phase.COUNTDOWN) {
                    prepareRound(event.round());
                }
            }
            case COUNTDOWN_SECOND -> {
                if (phase == Phase.COUNTDOWN) {
                    countdownSecond(event.round(), event.value());
                }
            }
            case ROUND_STARTED -> {
                if (phase == Phase.ACTIVE) {
                    startRound(event.round());
                }
            }
            case ITEM_DROP -> {
                if (phase == Phase.ACTIVE) {
                    dropItems();
                    spawnMobs();
                }
            }
            case INTERMISSION_SECOND -> {
                if (phase == Phase.INTERMISSION) {
                    intermissionSecond(event.value());
                }
            }
            case WAITING_CHECK -> {
                if (phase == Phase.WAITING) {
                    waitingCheck();
                }
            }
            default -> {
            }
        }
    }

    /**
     * Includes spectators and eliminated players. This list decides who receives broadcasts,
     * titles and sounds.
     */
    private List<ServerPlayer> onlineParticipants() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Participant p : participants.values()) {
            ServerPlayer player = online(p);
            if (player != null) {
                out.add(player);
            }
        }
        return out;
    }

    /**
     * If too few participants are online, the timeline waits and nothing is cleaned or placed.
     * Otherwise the arena is cleaned first, then the bonus and night flags are set. The spawn
     * layout is computed for all participants, including offline ones, so slots keep join order.
     * For example, with four participants where the second is offline, blocks go to slots 0, 2 and
     * 3 and roundStartCount becomes 3.
     */
    private void prepareRound(int round) {
        int min = minPlayers();
        if (onlineParticipants().size() < min) {
            timeline.waitForPlayers();
            broadcast(Messages.text("Waiting for players: " + onlineParticipants().size() + "/" + min + " online.",
                    ChatFormatting.YELLOW));
            return;
        }

        cleanArena();
        bonusRound = RoundSchedule.isBonusRound(round, config().rules.bonusRoundFrequency);
        nightRound = clock != null && config().timeOfDay.enabled
                && random.nextDouble() < config().timeOfDay.nightChance;
        if (clock != null && config().timeOfDay.enabled) {
            ArenaClock.setTime(server, clock, nightRound);
        }

        VoidConfig.Arena cfg = config().arena;
        // Each configured offset is a pair of numbers, read as x then z relative to the arena
        // centre.
        List<SpawnLayout.Offset> custom = cfg.customSpawnOffsets.stream()
                .map(o -> new SpawnLayout.Offset(o[0], o[1]))
                .toList();
        List<SpawnLayout.Offset> layout = SpawnLayout.compute(participants.size(), cfg.playerSpacing, custom);
        BlockState spawnBlock = spawnBlockState();

        int slot = 0;
        roundStartCount = 0;
        for (Participant p : participants.values()) {
            SpawnLayout.Offset offset = layout.get(slot++);
            // Offline participants are reset here too, before the online check. Their overflow
            // queue is cleared just like everyone else's when inventories are wiped.
            p.resetForRound();
            // A queue left over from a full pack is stale once inventories are cleared.
            if (config().playerReset.clearInventoryEachRound) {
                p.overflow.clear();
            }
            ServerPlayer player = online(p);
            if (player == null) {
                continue;
            }
            // The block sits one below spawnY, so the player stands at spawnY on top of it.
            BlockPos blockPos = new BlockPos(cfg.centerX + offset.x(), cfg.spawnY - 1, cfg.centerZ + offset.z());
            // Place the spawn block and clear two blocks of headroom, tracking both for the restore.
            tracker.forceTrack(arena, blockPos);
            arena.setBlock(blockPos, spawnBlock, Block.UPDATE_ALL);
            // Only the two blocks above that are not air get tracked and replaced. Air is skipped,
            // so no needless entries are restored later.
            for (int dy = 1; dy <= 2; dy++) {
                if (!arena.getBlockState(blockPos.above(dy)).isAir()) {
                    tracker.forceTrack(arena, blockPos.above(dy));
                    arena.setBlock(blockPos.above(dy), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
            // The position is centred on the block's x and z, with y at the block's top surface.
            // mayBreak later compares positions against spawnBlock.
            p.spawnPos = new Vec3(blockPos.getX() + 0.5, cfg.spawnY, blockPos.getZ() + 0.5);
            p.spawnBlock = blockPos;
            p.spawnYaw = SpawnLayout.yawTowardsCentre(offset);
            p.inRound = true;
            p.alive = true;
            roundStartCount++;

            // Adventure mode during the countdown stops players from breaking blocks. startRound
            // switches to survival only when play begins.
            player.closeContainer();
            player.setGameMode(GameType.ADVENTURE);
            resetPlayerForRound(player);
            teleportToSpawn(player, p);
            setFrozen(player, config().rules.freezeDuringCountdown);
        }

        MutableComponent announce = Messages.text("Round " + round, ChatFormatting.AQUA, ChatFormatting.BOLD)
                .append(Messages.text(" with " + roundStartCount + " players", ChatFormatting.GRAY));
        if (bonusRound) {
            announce.append(Messages.text("  ★ OP BONUS ROUND ★", ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
        }
        if (nightRound) {
            announce.append(Messages.text("  ☾ NIGHT", ChatFormatting.BLUE, ChatFormatting.BOLD));
        }
        broadcast(announce);
        // This is only a notice. The rewards themselves are handed out in startRound, after the
        // teleport.
        for (Participant p : participants.values()) {
            ServerPlayer player = online(p);
            if (player != null && p.pendingStreakRewards > 0) {
                Messages.chat(player, Messages.text("Your streak reward will be waiting at your spawn when the round starts!",
                        ChatFormatting.GOLD));
            }
        }
        // Non-contestants waiting for the next round spectate from now on.
        for (Participant p : participants.values()) {
            ServerPlayer player = online(p);
            if (player != null && !p.isInRound()) {
                makeSpectator(player);
            }
        }
        manager.persist();
    }

    /**
     * The config id is normalised and then parsed. A parse failure gives null, and the registry
     * lookup result is checked as well, so any unusable value ends up as grass block.
     */
    private BlockState spawnBlockState() {
        Identifier id = Identifier.tryParse(IdPattern.normalize(config().arena.spawnBlock));
        Block block = id == null ? null : BuiltInRegistries.BLOCK.getValue(id);
        if (block == null || block == Blocks.AIR || !block.defaultBlockState().isSolid()) {
            // Unknown, air or non-solid: fall back to a solid default.
            block = Blocks.GRASS_BLOCK;
        }
        return block.defaultBlockState();
    }

    /**
     * Colour and sound change with the number of seconds left. Above 5 it is green with a hat
     * sound, 4 to 5 is yellow with a pling at pitch 1.0, and 3 or less is red with a pling at
     * pitch 1.5. For example, 4 seconds gives a yellow "4" and a pling at 1.0. The title numbers
     * are fade-in, stay and fade-out times.
     */
    private void countdownSecond(int round, int seconds) {
        ChatFormatting color = seconds > 5 ? ChatFormatting.GREEN
                : seconds > 3 ? ChatFormatting.YELLOW : ChatFormatting.RED;
        Component title = Messages.text(String.valueOf(seconds), color, ChatFormatting.BOLD);
        Component subtitle = bonusRound
                ? Messages.text("★ Round " + round + " • OP BONUS ROUND ★", ChatFormatting.LIGHT_PURPLE)
                : Messages.text("Round " + round + " starts soon • don't fall!", ChatFormatting.GRAY);
        for (ServerPlayer player : onlineParticipants()) {
            Messages.title(player, title, subtitle, 0, 25, 5);
            Messages.actionBar(player, Messages.text("Round " + round + " begins in " + seconds + "s", ChatFormatting.WHITE));
            if (seconds <= 5) {
                Messages.sound(player, SoundEvents.NOTE_BLOCK_PLING, 0.8f, seconds <= 3 ? 1.5f : 1.0f);
            } else {
                Messages.sound(player, SoundEvents.NOTE_BLOCK_HAT, 0.6f, 1.0f);
            }
        }
    }

    /**
     * If the countdown ended with too few players, the round is drawn right away and no rewards go
     * out. Each alive player is unfrozen, switched to survival and teleported to spawn again
     * before rewards, so reward items arrive where they stand. The round-number checks on
     * bonusGrantedRound and streakGrantedRound mean each reward kind is handed out at most once
     * per round.
     */
    private void startRound(int round) {
        if (roundStartCount < minPlayers()) {
            finishRound(RoundOutcome.DRAW, Component.literal("not enough players were left to start"));
            return;
        }
        for (Participant p : participants.values()) {
            ServerPlayer player = online(p);
            if (player == null || !p.isAlive()) {
                continue;
            }
            setFrozen(player, false);
            player.setGameMode(GameType.SURVIVAL);
            teleportToSpawn(player, p);
            Messages.title(player, Messages.text("GO!", ChatFormatting.GREEN, ChatFormatting.BOLD),
                    Messages.text("Survive! A random item every " + config().timing.itemIntervalSeconds + "s", ChatFormatting.GRAY),
                    0, 20, 10);
            Messages.sound(player, SoundEvents.PLAYER_LEVELUP, 0.8f, 1.2f);

            // Bonus and streak rewards are handed out once at the start of the round.
            if (bonusRound && p.bonusGrantedRound != round) {
                p.bonusGrantedRound = round;
                ItemPools.Reward reward = pools.randomReward(ItemPools.RewardKind.OP, random);
                giveReward(player, p, reward);
                broadcast(Messages.text(p.name + " got OP reward: ", ChatFormatting.LIGHT_PURPLE)
                        .append(reward.describe()).append(Messages.text(" (" + reward.category() + ")", ChatFormatting.DARK_GRAY)));
            }
            if (p.pendingStreakRewards > 0 && p.streakGrantedRound != round) {
                p.streakGrantedRound = round;
                // The whole pending count is taken and reset to zero before delivery. A player who
                // built up two streak rewards gets two draws in this loop.
                int count = p.pendingStreakRewards;
                p.pendingStreakRewards = 0;
                for (int i = 0; i < count; i++) {
                    ItemPools.Reward reward = pools.randomReward(ItemPools.RewardKind.STREAK, random);
                    giveReward(player, p, reward);
                    broadcast(Messages.text("✦ " + p.name + " claims a WIN STREAK reward: ", ChatFormatting.GOLD, ChatFormatting.BOLD)
                            .append(reward.describe()));
                }
                Messages.sound(player, SoundEvents.TOTEM_USE, 0.5f, 1.2f);
            }
        }
        if (bonusRound) {
            for (ServerPlayer player : onlineParticipants()) {
                Messages.sound(player, SoundEvents.ENDER_DRAGON_GROWL, 0.4f, 1.4f);
            }
        }
    }

    /**
     * itemsReceived goes up before the guaranteed check, so the count passed in includes this
     * drop. Companion stacks from the pools are delivered together with the main item. The pickup
     * sound pitch varies between 1.0 and just under 1.4.
     */
    private void dropItems() {
        for (Participant p : participants.values()) {
            ServerPlayer player = online(p);
            if (player == null || !p.isAlive()) {
                continue;
            }
            p.itemsReceived++;
            VoidConfig.GuaranteedItems guaranteed = config().guaranteedItems;
            if (guaranteed.enabled && RoundSchedule.isGuaranteedDrop(p.itemsReceived, guaranteed.everyNthItem)) {
                ItemPools.Reward reward = pools.randomGuaranteed(random);
                giveStacks(player, p, pools.withCompanions(reward.stacks()),
                        Messages.text("✦ Guaranteed: ", ChatFormatting.GREEN, ChatFormatting.BOLD));
                Messages.sound(player, SoundEvents.PLAYER_LEVELUP, 0.6f, 1.6f);
            } else {
                giveStacks(player, p, pools.withCompanions(List.of(pools.randomNormal(random))),
                        Messages.text("+ ", ChatFormatting.GREEN));
                Messages.sound(player, SoundEvents.ITEM_PICKUP, 0.5f, 1.0f + random.nextFloat() * 0.4f);
            }
        }
    }

    /**
     * Only the first stack carries the caller's prefix, and it is copied so that appending the
     * item name does not change the shared prefix. Companion stacks get a plain "+". Each stack is
     * delivered and reported on its own, using the player's overflow queue.
     */
    private void giveStacks(ServerPlayer player, Participant p, List<ItemStack> stacks, MutableComponent prefix) {
        boolean first = true;
        for (ItemStack stack : stacks) {
            MutableComponent label = (first ? prefix.copy() : Messages.text("+ ", ChatFormatting.GREEN)).append(describe(stack));
            first = false;
            ItemDelivery.Result result = ItemDelivery.give(player, stack, p.overflow, config().inventory, random);
            reportDelivery(player, result, label);
        }
    }

    /**
     * A stack of three prints as "3x " followed by its name. A single item shows only its name.
     */
    private static Component describe(ItemStack stack) {
        return stack.getCount() > 1
                ? Component.empty().append(stack.getCount() + "x ").append(stack.getHoverName())
                : stack.getHoverName();
    }

    /**
     * A reward's stacks plus their companions are delivered one by one. The star is light purple
     * for OP rewards and gold for every other kind.
     */
    private void giveReward(ServerPlayer player, Participant p, ItemPools.Reward reward) {
        for (ItemStack stack : pools.withCompanions(reward.stacks())) {
            ItemDelivery.Result result = ItemDelivery.give(player, stack, p.overflow, config().inventory, random);
            reportDelivery(player, result,
                    Messages.text("★ ", reward.kind() == ItemPools.RewardKind.OP ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.GOLD)
                            .append(stack.getHoverName()));
        }
    }

    /**
     * Replacements go to chat, because they name the item that was lost. The other outcomes reuse
     * the label in the action bar. Each item pushed out of a full overflow queue gets its own chat
     * line.
     */
    private void reportDelivery(ServerPlayer player, ItemDelivery.Result result, MutableComponent label) {
        switch (result.kind()) {
            case DELIVERED -> Messages.actionBar(player, label);
            case QUEUED -> Messages.actionBar(player, label.append(Messages.text(
                    "  (inventory full: queued, " + participant(player.getUUID()).overflow.size() + " waiting)", ChatFormatting.YELLOW)));
            case DROPPED -> Messages.actionBar(player, label.append(Messages.text("  (inventory full: dropped at your feet)", ChatFormatting.YELLOW)));
            case REPLACED -> Messages.chat(player, Messages.text("Inventory full: ", ChatFormatting.YELLOW)
                    .append(result.replaced().getHoverName()).append(Messages.text(" was replaced by ", ChatFormatting.YELLOW)).append(label));
            case DISCARDED -> Messages.actionBar(player, label.append(Messages.text("  (inventory full: discarded)", ChatFormatting.RED)));
        }
        for (ItemStack lost : result.lost()) {
            Messages.chat(player, Messages.text("Overflow queue full, dropped oldest queued item: ", ChatFormatting.RED).append(lost.getHoverName()));
        }
    }

    // --- elimination and rounds ---

    /** Eliminates an alive participant during an active round. */
    void eliminate(Participant p, Component reason) {
        eliminate(p, reason, true);
    }

    /**
     * The guard makes repeated eliminations do nothing. For example, a death and a void fall in
     * the same tick count only once, and nothing happens outside an active round. The count of
     * players left is taken after the flag is cleared, so it does not include this player.
     * onDisconnect passes false, so a player who is leaving is not teleported or shown a title.
     */
    private void eliminate(Participant p, Component reason, boolean touchPlayer) {
        if (!p.isAlive() || timeline.phase() != Phase.ACTIVE) {
            return;
        }
        p.alive = false;
        p.eliminatedAtTick = timeline.roundTicks();
        p.eliminationReason = reason.getString();
        p.overflow.clear();
        ServerPlayer player = touchPlayer ? online(p) : null;
        int remaining = aliveCount();
        if (player != null) {
            makeSpectator(player);
            Messages.title(player, Messages.text("ELIMINATED", ChatFormatting.RED, ChatFormatting.BOLD),
                    Messages.text(reason.getString(), ChatFormatting.GRAY), 5, 50, 15);
            Messages.sound(player, SoundEvents.ANVIL_LAND, 0.5f, 0.6f);
        }
        broadcast(Messages.text("☠ ", ChatFormatting.DARK_RED)
                .append(Messages.text(reason.getString(), ChatFormatting.RED))
                .append(Messages.text("  (" + remaining + " left, survived " + Messages.formatTicks(p.eliminatedAtTick) + ")", ChatFormatting.GRAY)));
    }

    /**
     * The round number is read before endRound(). A false result from endRound() means the round
     * is already over, which stops it from being finished twice. Arena blocks are not restored
     * here; that waits for the next prepareRound. If recordWin returns null, the method returns
     * before any message, HUD text or persist.
     */
    private void finishRound(RoundOutcome outcome, @Nullable Component note) {
        int round = timeline.round();
        if (!timeline.endRound()) {
            return;
        }
        clearSpawnedMobs();

        List<UUID> roster = List.copyOf(participants.keySet());
        VoidConfig.Rules rules = config().rules;
        String duration = Messages.formatTicks(timeline.roundTicks());

        if (practice) {
            finishPracticeRound(round, note);
            return;
        }

        if (outcome.kind() == RoundOutcome.Kind.WIN) {
            Participant winner = participants.get(outcome.winner().orElseThrow());
            // The roster is every participant when the round ended, including those who sat it
            // out. A reward earned here is only queued, and startRound pays it out next round.
            StreakTracker.WinResult win = streaks.recordWin(round, winner.id, roster, rules.streakWinsRequired, rules.repeatStreakRewards);
            if (win == null) {
                return;
            }
            if (win.rewardEarned()) {
                winner.pendingStreakRewards++;
            }
            lastResult = Component.literal(winner.name + " won round " + round);

            ServerPlayer winnerPlayer = online(winner);
            if (winnerPlayer != null) {
                // The winner leaves survival right away, so they cannot keep breaking blocks or
                // take damage-driven actions during intermission.
                winnerPlayer.setGameMode(GameType.ADVENTURE);
            }
            for (ServerPlayer player : onlineParticipants()) {
                boolean isWinner = player.getUUID().equals(winner.id);
                Messages.title(player,
                        isWinner ? Messages.text("VICTORY!", ChatFormatting.GOLD, ChatFormatting.BOLD)
                                : Messages.text(winner.name + " wins!", ChatFormatting.GOLD, ChatFormatting.BOLD),
                        Messages.text("Round " + round + (win.streak() > 1 ? " • " + win.streak() + " wins in a row" : ""), ChatFormatting.YELLOW),
                        5, 60, 15);
                Messages.sound(player, isWinner ? SoundEvents.UI_TOAST_CHALLENGE_COMPLETE : SoundEvents.PLAYER_LEVELUP, 0.7f, 1.0f);
            }
            broadcast(Messages.text("✔ Round " + round + " winner: ", ChatFormatting.GOLD)
                    .append(Messages.text(winner.name, ChatFormatting.YELLOW, ChatFormatting.BOLD))
                    .append(Messages.text("  (round time " + duration + ", " + streaks.wins(winner.id) + " total wins, streak " + win.streak() + ")", ChatFormatting.GRAY)));
            if (win.rewardEarned()) {
                broadcast(Messages.text("✦ " + winner.name + " is on a " + win.streak()
                        + "-win streak! A streak reward awaits them next round.", ChatFormatting.GOLD, ChatFormatting.BOLD));
            }
        } else {
            // Draw, whether from a simultaneous elimination or a player leaving.
            streaks.recordDraw(round, roster, rules.drawResetsStreaks);
            lastResult = Component.literal("Round " + round + " was a draw");
            for (ServerPlayer player : onlineParticipants()) {
                Messages.title(player, Messages.text("DRAW", ChatFormatting.GRAY, ChatFormatting.BOLD),
                        Messages.text(note != null ? note.getString() : "Nobody survived round " + round, ChatFormatting.DARK_GRAY),
                        5, 60, 15);
                Messages.sound(player, SoundEvents.VILLAGER_NO, 0.7f, 1.0f);
            }
            broadcast(Messages.text("✖ Round " + round + " ended in a draw", ChatFormatting.GRAY, ChatFormatting.BOLD)
                    .append(Messages.text(note != null ? " (" + note.getString() + ")" : " (the last players fell at the same time)", ChatFormatting.DARK_GRAY)
                            .append(Messages.text(rules.drawResetsStreaks ? ". All streaks reset." : ".", ChatFormatting.DARK_GRAY))));
        }
        broadcast(Messages.text("Next round in " + config().timing.intermissionSeconds + "s.", ChatFormatting.GRAY));
        manager.persist();
    }

    /** Practice rounds are never wins or draws: track the best survival time. */
    private void finishPracticeRound(int round, @Nullable Component note) {
        long survived = timeline.roundTicks();
        boolean newBest = survived > bestPracticeTicks;
        if (newBest) {
            bestPracticeTicks = survived;
        }
        String time = Messages.formatTicks(survived);
        lastResult = Component.literal("Practice round " + round + ": survived " + time);

        for (ServerPlayer player : onlineParticipants()) {
            Messages.title(player, Messages.text("Survived " + time, ChatFormatting.AQUA, ChatFormatting.BOLD),
                    Messages.text(newBest ? "New best!" : "Best: " + Messages.formatTicks(bestPracticeTicks), newBest ? ChatFormatting.GOLD : ChatFormatting.GRAY),
                    5, 60, 15);
            if (newBest) {
                Messages.sound(player, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 0.7f, 1.0f);
            } else {
                Messages.sound(player, SoundEvents.NOTE_BLOCK_BASS, 0.7f, 1.0f);
            }
        }
        broadcast(Messages.text("Practice round " + round + ": survived " + time, ChatFormatting.AQUA)
                .append(Messages.text(newBest ? "  (new best!)" : "  (best " + Messages.formatTicks(bestPracticeTicks) + ")",
                        newBest ? ChatFormatting.GOLD : ChatFormatting.GRAY))
                .append(Messages.text(note != null ? "  " + note.getString() : "", ChatFormatting.DARK_GRAY)));
        broadcast(Messages.text("Next round in " + config().timing.intermissionSeconds + "s. /voidstop to finish practice.", ChatFormatting.GRAY));
        manager.persist();
    }

    /**
     * Plays a tick sound only for the last three seconds of the intermission.
     */
    private void intermissionSecond(int seconds) {
        for (ServerPlayer player : onlineParticipants()) {
            Messages.actionBar(player, Messages.text("Next round in " + seconds + "s", ChatFormatting.YELLOW));
            if (seconds <= 3) {
                Messages.sound(player, SoundEvents.NOTE_BLOCK_HAT, 0.5f, 1.0f);
            }
        }
    }

    /**
     * Compares online participants, not all of them, against minPlayers(). When enough are online
     * it goes straight back into a countdown.
     */
    private void waitingCheck() {
        int online = onlineParticipants().size();
        int min = minPlayers();
        if (online >= min) {
            broadcast(Messages.text("Enough players are online again. Starting the next round!", ChatFormatting.GREEN));
            timeline.beginCountdown();
        } else {
            for (ServerPlayer player : onlineParticipants()) {
                Messages.actionBar(player, Messages.text("Waiting for players (" + online + "/" + min + ")... /voidjoin to play", ChatFormatting.YELLOW));
            }
        }
    }

    /** Re-checks whether a countdown still has enough players after someone left. */
    private void checkCountdownStillViable() {
        int inRound = 0;
        for (Participant p : participants.values()) {
            if (p.isInRound()) {
                inRound++;
            }
        }
        roundStartCount = inRound;
        if (inRound < minPlayers()) {
            for (Participant p : participants.values()) {
                ServerPlayer player = online(p);
                if (player != null) {
                    setFrozen(player, false);
                    makeSpectator(player);
                }
                p.resetForRound();
            }
            timeline.waitForPlayers();
            broadcast(Messages.text("Countdown cancelled: not enough players left.", ChatFormatting.YELLOW));
        }
    }

    // --- player life cycle hooks ---

    void onDisconnect(ServerPlayer player) {
        Participant p = participants.get(player.getUUID());
        if (p == null) {
            return;
        }
        hud.hide(player);
        switch (timeline.phase()) {
            case ACTIVE -> eliminate(p, Component.literal(p.name + " disconnected"), false);
            case COUNTDOWN -> {
                if (p.isInRound()) {
                    p.resetForRound();
                    broadcast(Messages.text(p.name + " disconnected during the countdown.", ChatFormatting.GRAY));
                    checkCountdownStillViable();
                }
            }
            default -> {
                // Between rounds nothing else happens.
            }
        }
        p.inRound = false;
        p.alive = false;
        manager.persist();
    }

    /**
     * Only participants are handled. The stored name is refreshed from the profile. The player
     * always spectates, even between rounds, and prepareRound gives them a slot next time.
     */
    void onJoin(ServerPlayer player) {
        Participant p = participants.get(player.getUUID());
        if (p == null) {
            return;
        }
        p.name = player.getGameProfile().name();
        hud.show(player);
        // Spectate until the next round.
        makeSpectator(player);
        Messages.chat(player, Messages.text("Welcome back! You are still in the match and will play from the next round.", ChatFormatting.GREEN));
    }

    void onRespawn(ServerPlayer player) {
        if (participants.containsKey(player.getUUID())) {
            hud.show(player);
            makeSpectator(player);
        }
    }

    /** Returns true to let the death proceed normally, false when it was handled here. */
    boolean onDeath(ServerPlayer player, DamageSource source) {
        Participant p = participants.get(player.getUUID());
        if (p == null) {
            return true;
        }
        if (p.isAlive() && timeline.phase() == Phase.ACTIVE && holdsTotem(player)
                && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            // A held totem may save them, unless the damage bypasses invulnerability.
            return true;
        }
        player.setHealth(player.getMaxHealth());
        if (p.isAlive() && timeline.phase() == Phase.ACTIVE) {
            eliminate(p, source.getLocalizedDeathMessage(player));
        } else {
            makeSpectator(player);
        }
        return false;
    }

    private static boolean holdsTotem(ServerPlayer player) {
        return player.isHolding(Items.TOTEM_OF_UNDYING);
    }

    /** Whether the victim may take this damage. */
    boolean allowDamage(ServerPlayer victim, DamageSource source) {
        Participant p = participants.get(victim.getUUID());
        if (p == null) {
            return true; // Not in the match: normal rules apply.
        }
        if (timeline.phase() != Phase.ACTIVE || !p.isAlive()) {
            return false; // Countdown and spectators are invulnerable.
        }
        if (config().rules.disableFallDamage && source.is(DamageTypeTags.IS_FALL)) {
            return false;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof Player attackerPlayer && attacker != victim) {
            Participant a = participants.get(attackerPlayer.getUUID());
            return a != null && a.isAlive() && config().rules.allowPvp;
        }
        // All other damage applies as usual.
        return true;
    }

    /**
     * Only the player's own spawn block is protected, and only in the arena for non-creative
     * players. Other players' spawn blocks and non-participants' breaks are allowed.
     */
    public boolean mayBreak(Player player, BlockPos pos) {
        if (!config().rules.protectOwnSpawnBlock || player.level() != arena || player.isCreative()) {
            return true;
        }
        Participant p = participants.get(player.getUUID());
        return p == null || !pos.equals(p.spawnBlock);
    }

    /**
     * In the arena, any non-creative player who is not an alive contestant of an active round is
     * refused, including non-participants. Outside the arena nothing is restricted.
     */
    public boolean mayInteract(Player player) {
        if (player.level() != arena || player.isCreative()) {
            return true;
        }
        Participant p = participants.get(player.getUUID());
        return p != null && p.isAlive() && timeline.phase() == Phase.ACTIVE;
    }

    /** Gadgets only work for alive contestants inside the running arena. */
    public boolean mayUseGadgets(Player player) {
        return player.level() == arena && isAliveParticipant(player.getUUID());
    }

    /** True for alive contestants of the running round. */
    public boolean isAliveParticipant(UUID id) {
        Participant p = participants.get(id);
        return p != null && p.isAlive() && timeline.phase() == Phase.ACTIVE;
    }

    // --- movement, spectating, mobs ---

    private void resetPlayerForRound(ServerPlayer player) {
        VoidConfig.PlayerReset reset = config().playerReset;
        if (reset.clearInventoryEachRound) {
            player.getInventory().clearContent();
        }
        if (reset.clearEffectsEachRound) {
            player.removeAllEffects();
        }
        if (reset.resetHealthEachRound) {
            player.setHealth(player.getMaxHealth());
        }
        if (reset.resetHungerEachRound) {
            player.getFoodData().setFoodLevel(20);
            player.getFoodData().setSaturation(5.0f);
        }
        if (reset.resetExperienceEachRound) {
            player.experienceLevel = 0;
            player.experienceProgress = 0;
            player.totalExperience = 0;
            player.setExperienceLevels(0);
        }
        player.clearFire();
        player.resetFallDistance();
        player.inventoryMenu.broadcastChanges();
    }

    /**
     * The empty flag set makes the coordinates absolute. The player faces the centre with a slight
     * downward pitch. Zero motion and needsSync stop leftover momentum from carrying them off the
     * block.
     */
    private void teleportToSpawn(ServerPlayer player, Participant p) {
        player.teleportTo(arena, p.spawnPos.x, p.spawnPos.y, p.spawnPos.z, Set.of(), p.spawnYaw, 10.0f, true);
        player.setDeltaMovement(Vec3.ZERO);
        player.needsSync = true;
        player.resetFallDistance();
    }

    /** Keeps a countdown participant standing on their spawn, rotation untouched. */
    private void holdOnSpawn(ServerPlayer player, Participant p) {
        if (p.spawnPos == null) {
            return;
        }
        if (player.level() != arena || player.position().distanceToSqr(p.spawnPos) > 0.04) {
            player.teleportTo(arena, p.spawnPos.x, p.spawnPos.y, p.spawnPos.z, Set.of(), player.getYRot(), player.getXRot(), false);
            player.setDeltaMovement(Vec3.ZERO);
            player.needsSync = true;
        }
        player.resetFallDistance();
    }

    /**
     * A -1.0 ADD_MULTIPLIED_TOTAL modifier multiplies the final value by zero, so both movement
     * speed and jump strength drop to nothing. Attributes the player lacks are skipped.
     */
    private void setFrozen(ServerPlayer player, boolean frozen) {
        apply(player.getAttribute(Attributes.MOVEMENT_SPEED), frozen);
        apply(player.getAttribute(Attributes.JUMP_STRENGTH), frozen);
    }

    private static void apply(@Nullable AttributeInstance attribute, boolean frozen) {
        if (attribute == null) {
            return;
        }
        if (frozen) {
            attribute.addOrUpdateTransientModifier(new AttributeModifier(FREEZE_ID, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        } else {
            attribute.removeModifier(FREEZE_ID);
        }
    }

    /**
     * The point is above the centre block's middle, at spawnY plus the configured spectator
     * offset.
     */
    private Vec3 spectatorPoint() {
        VoidConfig.Arena cfg = config().arena;
        return new Vec3(cfg.centerX + 0.5, cfg.spawnY + cfg.spectatorHeightOffset, cfg.centerZ + 0.5);
    }

    /**
     * The player is unfrozen first so no freeze modifier stays on a spectator. They are placed at
     * the shared spectator point with pitch 60, looking down at the arena.
     */
    private void makeSpectator(ServerPlayer player) {
        setFrozen(player, false);
        player.setGameMode(GameType.SPECTATOR);
        Vec3 point = spectatorPoint();
        player.teleportTo(arena, point.x, point.y, point.z, Set.of(), player.getYRot(), 60.0f, true);
        player.setDeltaMovement(Vec3.ZERO);
        player.resetFallDistance();
    }

    /**
     * Nothing spawns until startDelaySeconds into the round. The long cast keeps the
     * seconds-to-ticks product from overflowing an int. After that, there is one spawn attempt per
     * alive participant standing in the arena, on each item drop.
     */
    private void spawnMobs() {
        VoidConfig.MobSpawns cfg = config().mobSpawns;
        if (!cfg.enabled || timeline.roundTicks() < (long) cfg.startDelaySeconds * RoundTimeline.TICKS_PER_SECOND) {
            return;
        }
        for (Participant p : participants.values()) {
            ServerPlayer player = online(p);
            if (player != null && p.isAlive() && player.level() == arena) {
                MobSpawner.trySpawn(arena, player, cfg, random);
            }
        }
    }

    private void clearSpawnedMobs() {
        VoidConfig.Arena cfg = config().arena;
        MobSpawner.clear(arena, cfg.centerX, cfg.centerZ, cfg.arenaRadius);
    }

    /**
     * Mobs go first, then tracked blocks are restored. If the option is on, every non-player
     * entity in a square box of the arena radius, spanning the level's full height, is discarded.
     * This includes dropped items.
     */
    private void cleanArena() {
        clearSpawnedMobs();
        tracker.restore(arena);
        if (config().arena.clearEntitiesBetweenRounds) {
            // Remove leftover item drops and stray non-player entities in the arena.
            VoidConfig.Arena cfg = config().arena;
            int r = cfg.arenaRadius;
            AABB box = new AABB(cfg.centerX - r, arena.getMinY(), cfg.centerZ - r,
                    cfg.centerX + r, arena.getMaxY() + 1, cfg.centerZ + r);
            for (Entity entity : arena.getEntities((Entity) null, box, e -> !(e instanceof Player))) {
                entity.discard();
            }
        }
    }

    // --- hud and broadcasts ---

    private void updateHud() {
        Phase phase = timeline.phase();
        int round = timeline.round();
        BossEvent.BossBarColor color = bonusRound ? BossEvent.BossBarColor.PURPLE : BossEvent.BossBarColor.GREEN;
        MutableComponent text;
        float progress;
        VoidConfig.Timing timing = config().timing;
        switch (phase) {
            case ACTIVE -> {
                text = practice
                        ? Messages.text("Practice " + round + nightMark() + (bonusRound ? " ★ OP ROUND" : "")
                                + " • survived " + Messages.formatTicks(timeline.roundTicks())
                                + (bestPracticeTicks >= 0 ? " • best " + Messages.formatTicks(bestPracticeTicks) : "")
                                + " • next item " + timeline.secondsUntilNextItem() + "s", ChatFormatting.WHITE)
                        : Messages.text("Round " + round + nightMark() + (bonusRound ? " ★ OP ROUND" : "")
                        + " • " + aliveCount() + "/" + roundStartCount + " alive • next item "
                        + timeline.secondsUntilNextItem() + "s", ChatFormatting.WHITE);
                progress = (float) timeline.secondsUntilNextItem() / timing.itemIntervalSeconds;
            }
            case COUNTDOWN -> {
                text = Messages.text("Round " + round + nightMark() + (bonusRound ? " ★ OP" : "") + " • starting in "
                        + timeline.secondsLeft() + "s", ChatFormatting.WHITE);
                progress = (float) timeline.secondsLeft() / timing.countdownSeconds;
            }
            case INTERMISSION -> {
                text = Messages.text(lastResult.getString() + " • next round in " + timeline.secondsLeft() + "s", ChatFormatting.YELLOW);
                progress = (float) timeline.secondsLeft() / timing.intermissionSeconds;
                color = BossEvent.BossBarColor.YELLOW;
            }
            case WAITING -> {
                text = Messages.text("Waiting for players (" + onlineParticipants().size() + "/" + minPlayers() + ")", ChatFormatting.GRAY);
                progress = 1.0f;
                color = BossEvent.BossBarColor.WHITE;
            }
            default -> {
                return;
            }
        }
        hud.update(text, progress, color);
    }

    /**
     * Online participants, spectators included, get the prefixed message, and a copy goes to the
     * server console.
     */
    private void broadcast(Component message) {
        Component full = Messages.prefixed(message);
        for (ServerPlayer player : onlineParticipants()) {
            player.sendSystemMessage(full);
        }
        server.sendSystemMessage(full);
    }

    /**
     * Unlike broadcast, this sends no copy to the console.
     */
    private void broadcastExcept(ServerPlayer except, Component message) {
        Component full = Messages.prefixed(message);
        for (ServerPlayer player : onlineParticipants()) {
            if (player != except) {
                player.sendSystemMessage(full);
            }
        }
    }
}
