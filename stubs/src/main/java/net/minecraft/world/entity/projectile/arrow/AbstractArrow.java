// Stand-in of the game's AbstractArrow for this project.
package net.minecraft.world.entity.projectile.arrow;

import org.jspecify.annotations.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A flying arrow with its owner and the weapon that shot it. */
public class AbstractArrow extends Entity {
    private @Nullable Entity owner;
    private ItemStack weapon = ItemStack.EMPTY;

    public AbstractArrow(EntityType<?> type, Level level) {
        super(type, level);
        bbWidth = 0.5f;
        bbHeight = 0.5f;
    }

    /** Shot by {@code owner}: starts at its eye and flies along its look at speed 3. */
    public AbstractArrow(Level level, LivingEntity owner, ItemStack weapon) {
        this(EntityTypes.ARROW, level);
        this.owner = owner;
        this.weapon = weapon.copy();
        Vec3 eye = owner.getEyePosition();
        snapTo(eye.x, eye.y, eye.z, owner.getYRot(), owner.getXRot());
        setDeltaMovement(owner.getLookAngle().scale(3.0));
    }

    public @Nullable Entity getOwner() {
        return owner;
    }

    public ItemStack getWeaponItem() {
        return weapon;
    }
}
