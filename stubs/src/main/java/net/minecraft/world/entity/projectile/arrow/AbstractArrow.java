// Stand-in of the game's AbstractArrow for this project.
package net.minecraft.world.entity.projectile.arrow;

import org.jspecify.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A flying arrow with its owner and the weapon that shot it; it sticks in the first solid block it enters. */
public class AbstractArrow extends Entity {
    private @Nullable Entity owner;
    private ItemStack weapon = ItemStack.EMPTY;
    private boolean inGround;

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

    /** One tick of flight; inside a block with a collision shape the arrow stops and stays stuck. */
    @Override
    public void tick() {
        if (inGround) return;
        super.tick();
        // Any collision shape in the cell stops the arrow, with no gravity. The game checks the
        // shape's boxes and drops the arrow.
        BlockPos pos = blockPosition();
        if (level instanceof ServerLevel serverLevel
                && !serverLevel.getBlockState(pos).getCollisionShape(serverLevel, pos).isEmpty()) {
            inGround = true;
            setDeltaMovement(Vec3.ZERO);
        }
    }

    public boolean isInGround() {
        return inGround;
    }
}
