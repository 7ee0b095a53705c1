// Stand-in of the game's PrimedTnt for this project.
package net.minecraft.world.entity.item;

import org.jspecify.annotations.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A lit TNT: it counts its fuse down and is removed at 0 (explosions are not simulated). */
public class PrimedTnt extends Entity {
    private int fuse = 80;

    public PrimedTnt(EntityType<?> type, Level level) {
        super(type, level);
        bbWidth = 0.98f;
        bbHeight = 0.98f;
    }

    /**
     * The owner is ignored here; the game keeps it.
     */
    public PrimedTnt(Level level, double x, double y, double z, @Nullable LivingEntity owner) {
        this(EntityTypes.TNT, level);
        setPos(x, y, z);
    }

    public void setFuse(int ticks) {
        fuse = ticks;
    }

    @Override
    public void tick() {
        super.tick();
        if (--fuse <= 0) discard();
    }
}
