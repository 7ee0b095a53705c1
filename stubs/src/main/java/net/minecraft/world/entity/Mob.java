// Stand-in of the game's Mob for this project.
package net.minecraft.world.entity;

import org.jspecify.annotations.Nullable;

import net.minecraft.world.level.Level;

/** A mob. There is no AI: it stands still, and its target and persistence change nothing. */
public class Mob extends LivingEntity {
    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * Ignored here; the game stores the target.
     */
    public void setTarget(@Nullable LivingEntity target) {
    }

    public void setPersistenceRequired() {
    }
}
