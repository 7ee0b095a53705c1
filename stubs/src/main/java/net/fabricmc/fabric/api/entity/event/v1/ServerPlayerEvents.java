// Stand-in of Fabric API's ServerPlayerEvents for this project.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

public final class ServerPlayerEvents {
    public static final Event<Join> JOIN = Event.create(listeners -> player -> {
        for (Join l : listeners) l.onJoin(player);
    });
    public static final Event<Leave> LEAVE = Event.create(listeners -> player -> {
        for (Leave l : listeners) l.onLeave(player);
    });
    public static final Event<AfterRespawn> AFTER_RESPAWN = Event.create(listeners -> (oldPlayer, newPlayer, alive) -> {
        for (AfterRespawn l : listeners) l.afterRespawn(oldPlayer, newPlayer, alive);
    });
    /** False when any listener cancels the death. */
    public static final Event<AllowDeath> ALLOW_DEATH = Event.create(listeners -> (player, source, amount) -> {
        for (AllowDeath l : listeners) if (!l.allowDeath(player, source, amount)) return false;
        return true;
    });

    private ServerPlayerEvents() {
    }

    @FunctionalInterface
    public interface Join {
        void onJoin(ServerPlayer player);
    }

    @FunctionalInterface
    public interface Leave {
        void onLeave(ServerPlayer player);
    }

    @FunctionalInterface
    public interface AfterRespawn {
        void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);
    }

    @FunctionalInterface
    public interface AllowDeath {
        boolean allowDeath(ServerPlayer player, DamageSource source, float amount);
    }
}
