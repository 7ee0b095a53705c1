// Stand-in of the game's Mob for this project.
package net.minecraft.world.entity;

import org.jspecify.annotations.Nullable;

import net.minecraft.world.level.Level;

/** A mob. There is no AI: it stands still and only remembers its target. */
public class Mob extends LivingEntity {
    private @Nullable LivingEntity target;
    private boolean persistenceRequired;

    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void setTarget(@Nullable LivingEntity target) {
        this.target = target;
    }

    public void setPersistenceRequired() {
        persistenceRequired = true;
    }
}
