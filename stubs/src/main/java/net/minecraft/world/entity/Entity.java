// Stand-in of the game's Entity for this project.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Something in a level: type, position, rotation, velocity and tags. There is no physics: it moves only by its velocity. */
public abstract class Entity {
    private final EntityType<?> type;
    protected Level level;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    protected float bbWidth = 0.6f, bbHeight = 1.8f;
    private final Set<String> tags = new HashSet<>();
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    /** The type's name made from its id ("cave_spider" gives "Cave Spider"). */
    public Component getName() {
        return Component.literal(type.displayName());
    }

    /** One game tick: move by the velocity. */
    public void tick() {
        setPos(x + deltaMovement.x, y + deltaMovement.y, z + deltaMovement.z);
    }

    public void discard() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void snapTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setRot(yRot, xRot);
    }

    protected void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    /** There is no gravity, fire or falling in the stand-in: these change nothing. */
    public void setNoGravity(boolean noGravity) {
    }

    public void clearFire() {
    }

    public void resetFallDistance() {
    }

    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    public Set<String> entityTags() {
        return tags;
    }

    public AABB getBoundingBox() {
        double half = bbWidth / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + bbHeight, z + half);
    }

    protected double getEyeHeight() {
        return bbHeight * 0.85;
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    /** The unit vector the entity looks along: yRot 0 faces +Z, 90 faces -X; xRot 90 looks straight down. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** Steps along the look vector to the first non-air block within range, else a miss at the end point. */
    public HitResult pick(double range, float partialTick, boolean includeFluids) {
        Vec3 eye = getEyePosition(), look = getLookAngle(), end = eye.add(look.scale(range));
        // This tests whole non-air block cells every 0.05 blocks, only on a ServerLevel, and
        // ignores includeFluids. The game clips the ray against block outline shapes and honours
        // includeFluids.
        if (level instanceof ServerLevel serverLevel) {
            for (double d = 0.0; d <= range; d += 0.05) {
                Vec3 point = eye.add(look.scale(d));
                BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
                if (!serverLevel.getBlockState(pos).isAir()) return new BlockHitResult(point, pos);
            }
        }
        return BlockHitResult.miss(end, BlockPos.containing(end.x, end.y, end.z));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type + " at " + position() + (removed ? ", removed" : "") + "]";
    }
}
