package dev.welrelia.game;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** Per-player live match state. */
public final class Participant {

    public final UUID id;
    public String name;
    boolean inRound;
    boolean alive;
    Vec3 spawnPos;
    BlockPos spawnBlock;
    int itemsReceived;
    float spawnYaw;
    /** Last round in which the win bonus was granted. */
    int bonusGrantedRound;
    /** Last round whose streak reward was granted. */
    int streakGrantedRound;
    /** Tier rewards earned but not yet delivered to the inventory. */
    int pendingStreakRewards;
    /** Loot that could not be added because the inventory was full. */
    final Deque<ItemStack> overflow = new ArrayDeque<>();
    /** Tick of the most recent elimination; -1 while still in. */
    long eliminatedAtTick = -1L;
    /** Why the most recent elimination happened (empty until then). */
    String eliminationReason = "";

    Participant(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public boolean isAlive() {
        // A player is alive only while also in the round, so a stale alive flag left over from an
        // earlier round never counts.
        return inRound && alive;
    }

    public boolean isInRound() {
        return inRound;
    }

    /** Tier rewards not yet delivered to the inventory. */
    public int pendingStreakRewards() {
        return pendingStreakRewards;
    }

    /** Loot parked because the inventory was full. */
    public int queuedItems() {
        return overflow.size();
    }

    /**
     * The bonus and streak rounds, pending rewards and overflow are kept, so a player neither
     * earns the same round's reward twice nor loses queued loot between rounds.
     */
    void resetForRound() {
        inRound = false;
        alive = false;
        spawnPos = null;
        spawnBlock = null;
        itemsReceived = 0;
        // The value -1 marks the player as not eliminated, matching the field's initial state.
        eliminatedAtTick = -1L;
        eliminationReason = "";
    }
}
