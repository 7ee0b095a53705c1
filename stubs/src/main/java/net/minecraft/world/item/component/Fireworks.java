// Stand-in of the game's Fireworks for this project.
package net.minecraft.world.item.component;

import java.util.List;

/** A firework rocket's flight duration and explosions. */
public record Fireworks(int flightDuration, List<FireworkExplosion> explosions) {
    public Fireworks {
        // Never limits the explosions, unlike Minecraft, which throws above 256.
        explosions = List.copyOf(explosions);
    }
}
