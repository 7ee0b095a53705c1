// Stand-in of the game's ItemEntity for this project.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A dropped stack lying in the level; nobody picks it up in the stand-in, but its pickup delay counts down. */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;

    public ItemEntity(EntityType<?> type, Level level) {
        super(type, level);
        bbWidth = 0.25f;
        bbHeight = 0.25f;
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityTypes.ITEM, level);
        setPos(x, y, z);
        item = stack;
        setDeltaMovement(new Vec3(dx, dy, dz));
    }

    public ItemStack getItem() {
        return item;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    @Override
    public void tick() {
        super.tick();
        // No age is counted, so it never despawns as the game's items do.
        if (pickupDelay > 0) pickupDelay--;
    }
}
