package dev.welrelia.game;

import dev.welrelia.config.VoidConfig;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.clock.WorldClock;

/**
 * Owns the arena's clock: whether it is night and whether time passes. The mod drives a {@link WorldClock}: either one
 * configured by id, or the arena dimension's default clock when that clock belongs to this mod.
 */
public final class ArenaClock {
    /**
     * Night and day expressed as clock total ticks.
     */
    public static final long NIGHT_TICKS = 16000;
    /**
     * Total tick values given to the clock manager by setTime.
     */
    public static final long DAY_TICKS = 6000;
    /**
     * The mod's id, used to recognise the mod's own clocks.
     */
    public static final String MOD_NAMESPACE = "welrelia";

    private ArenaClock() {
    }

    /**
     * Resolve the clock the mod may drive for this arena, if any: the configured one, or the one the arena dimension points
     * at. An override that fails to resolve degrades to no clock.
     */
    public static Optional<Holder<WorldClock>> resolve(MinecraftServer server, ServerLevel arena, VoidConfig.TimeOfDay cfg) {
        if (!cfg.enabled) {
            return Optional.empty();
        }
        if (!cfg.clock.isBlank()) {
            // Whitespace around the configured id is ignored; an id that does not parse yields no
            // clock rather than an error.
            Identifier id = Identifier.tryParse(cfg.clock.trim());
            if (id == null) {
                return Optional.empty();
            }
            // An id that parses but names no registered clock also yields no clock.
            return server.registryAccess()
                    .lookupOrThrow(Registries.WORLD_CLOCK)
                    .get(id)
                    .map(ref -> ref);
        }
        // Without a configured clock, only the arena dimension's default clock in the mod's namespace is taken.
        return arena.dimensionType()
                .defaultClock()
                .filter(clock -> clock.unwrapKey()
                        .map(key -> key.identifier().getNamespace().equals(MOD_NAMESPACE))
                        .orElse(false));
    }

    /**
     * Put the clock at night or day.
     */
    public static void setTime(MinecraftServer server, Holder<WorldClock> clock, boolean night) {
        server.clockManager().setTotalTicks(clock, night ? NIGHT_TICKS : DAY_TICKS);
    }

    public static void setPaused(MinecraftServer server, Holder<WorldClock> clock, boolean paused) {
        server.clockManager().setPaused(clock, paused);
    }

    /**
     * Unpause the mod's own bundled {@code welrelia:arena} clock, if it is registered. Anyone else's clock is
     * untouched.
     */
    public static void releaseBundledClock(MinecraftServer server) {
        server.registryAccess()
                .lookupOrThrow(Registries.WORLD_CLOCK)
                .get(Identifier.fromNamespaceAndPath(MOD_NAMESPACE, "arena"))
                .ifPresent(clock -> server.clockManager().setPaused(clock, false));
    }
}
