// Stand-in of the game's LightningBolt for this project.
package net.minecraft.world.entity;

import org.jspecify.annotations.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** A lightning strike: it does nothing but exist for a few ticks. */
public class LightningBolt extends Entity {
    private int life = 3;

    public LightningBolt(EntityType<?> type, Level level) {
        super(type, level);
        bbWidth = 0.0f;
        bbHeight = 0.0f;
    }

    /**
     * The cause is ignored here; the game records it.
     */
    public void setCause(@Nullable ServerPlayer cause) {
    }

    @Override
    public void tick() {
        super.tick();
        if (--life <= 0) discard();
    }
}
