package dev.welrelia.game;

import dev.welrelia.item.SpecialItems;
import dev.welrelia.ui.Messages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Behaviour for the special items defined in {@link SpecialItems}.
 *
 * <ul>
 *   <li>{@link SpecialItems#FIREBALL} — a {@code LargeFireball} launched from the player.
 *   <li>{@link SpecialItems#EXPLOSIVE_BOW} — an arrow shot from it is swapped for a {@code PrimedTnt}.
 *   <li>{@link SpecialItems#BRIDGE_EGG} — a slow, gravity-free egg laying a lime-wool trail below it.
 *   <li>{@link SpecialItems#LEAP_FEATHER} — one forward/up dash.
 *   <li>{@link SpecialItems#THUNDER_ROD} — a lightning strike at the aimed entity or point, caused by the user.
 *   <li>{@link SpecialItems#PLATFORM_CRYSTAL} — a 3x3 glass area 1 below the user.
 *   <li>{@link SpecialItems#DUPLICATOR_PICKAXE} — broken blocks drop their loot a second time.
 * </ul>
 *
 * Consumable gadgets fail without being used up when the match does not allow the player to use them.
 */
public final class SpecialItemHandlers {
    /** Explosion power for the fireball. */
    private static final int FIREBALL_POWER = 2;
    /** Primed-TNT fuse in ticks (1.5 s). */
    private static final int TNT_FUSE_TICKS = 30;
    /** Bridge egg lifetime in ticks before it is discarded (2 s). */
    private static final int BRIDGE_MAX_TICKS = 40;
    /** Thunder Rod striking range. */
    private static final double THUNDER_RANGE = 40.0;

    /** One thrown bridge egg plus its age and the point its trail has been laid to. */
    private static final class Bridge {
        final Snowball egg;
        Vec3 last;
        int age;

        Bridge(Snowball egg) {
            this.egg = egg;
            this.last = egg.position();
        }
    }

    /**
     * These eggs are only ever touched from the server thread, by the use callback and the
     * end-of-tick handler, so the list is not synchronized.
     */
    private static final List<Bridge> BRIDGES = new ArrayList<>();

    private SpecialItemHandlers() {
    }

    public static void register(MatchManager manager) {
        UseItemCallback.EVENT.register((player, level, hand) -> {
            ItemStack stack = player.getItemInHand(hand);
            SpecialItems special = SpecialItems.of(stack);
            if (special == null || !special.isConsumable()) {
                return InteractionResult.PASS;
            }
            Match match = manager.match();
            // Non-player users and server calls with no running match fall through here untouched.
            if (match == null || !(player instanceof ServerPlayer user)) {
                // Client side answers SUCCESS while a match exists; otherwise pass.
                return level.isClientSide() && match != null ? InteractionResult.SUCCESS : InteractionResult.PASS;
            }
            // This check runs before the cooldown and the switch, so a refused use never consumes
            // the item or starts its cooldown.
            if (!match.mayUseGadgets(user)) {
                Messages.actionBar(user,
                        Messages.text("Gadgets only work for living players during a round", ChatFormatting.RED));
                return InteractionResult.FAIL;
            }
            // The cooldown is checked on the server as well, so a client that ignores it still
            // cannot fire twice.
            if (player.getCooldowns().isOnCooldown(stack)) {
                return InteractionResult.FAIL;
            }
            boolean used = switch (special) {
                case FIREBALL -> throwFireball(user);
                case BRIDGE_EGG -> throwBridgeEgg(user, stack);
                case LEAP_FEATHER -> leap(user);
                case THUNDER_ROD -> strikeLightning(user);
                case PLATFORM_CRYSTAL -> placePlatform(user);
                // The explosive bow and duplicator pickaxe are not consumable gadgets and are
                // handled by the entity and block-break events.
                default -> false;
            };
            if (!used) {
                return InteractionResult.FAIL;
            }
            // The cooldown is added only after a successful use. It applies even in creative mode,
            // where the stack is not shrunk.
            player.getCooldowns().addCooldown(stack, cooldownTicks(special));
            if (!player.isCreative()) {
                stack.shrink(1);
            }
            return InteractionResult.SUCCESS;
        });

        // Swap an arrow shot from the Explosive Bow for a primed TNT on the next server task.
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            if (!(entity instanceof AbstractArrow arrow)) {
                return;
            }
            Entity owner = arrow.getOwner();
            if (!(owner instanceof ServerPlayer shooter)) {
                return;
            }
            // An arrow stuck in the ground was shot long ago and is only being reloaded with its chunk.
            if (SpecialItems.of(arrow.getWeaponItem()) != SpecialItems.EXPLOSIVE_BOW || arrow.isInGround()) {
                return;
            }
            Match match = manager.match();
            if (match == null || !match.mayUseGadgets(shooter)) {
                return;
            }
            // The swap is deferred because the arrow is still being added to the level inside this
            // callback. Removing it here would disturb the loading in progress.
            level.getServer().execute(() -> launchTnt(level, arrow, shooter));
        });

        // Duplicator Pickaxe: drop the broken block's loot a second time.
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
            ItemStack tool = player.getMainHandItem();
            // Creative players get no drops at all, so they are skipped here too. The extra loot
            // uses the same tool, which keeps its enchantments such as Fortune.
            if (!(level instanceof ServerLevel serverLevel) || player.isCreative()
                    || SpecialItems.of(tool) != SpecialItems.DUPLICATOR_PICKAXE) {
                return;
            }
            // The loot is rolled again rather than copied, so random drops can differ from the
            // first set.
            for (ItemStack drop : Block.getDrops(state, serverLevel, pos, blockEntity, player, tool)) {
                Block.popResource(serverLevel, pos, drop);
            }
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> tickBridges());
    }

    private static int cooldownTicks(SpecialItems special) {
        return switch (special) {
            case FIREBALL -> 15;       // 0.75 s
            case BRIDGE_EGG -> 10;     // 0.5 s
            case LEAP_FEATHER -> 30;   // 1.5 s
            case THUNDER_ROD -> 100;   // 5 s
            case PLATFORM_CRYSTAL -> 40; // 2 s
            default -> 0;
        };
    }

    private static boolean throwFireball(ServerPlayer player) {
        ServerLevel level = player.level();
        Vec3 look = player.getLookAngle();
        LargeFireball fireball = new LargeFireball(level, player, look, FIREBALL_POWER);
        Vec3 start = player.getEyePosition().add(look.scale(1.2));
        fireball.snapTo(start.x, start.y, start.z, player.getYRot(), player.getXRot());
        fireball.setDeltaMovement(look.scale(1.1));
        fireball.accelerationPower = 0.02;
        level.addFreshEntity(fireball);
        level.playSound(null, player.blockPosition(), SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 1.0F, 1.0F);
        return true;
    }

    private static void launchTnt(ServerLevel level, AbstractArrow arrow, ServerPlayer shooter) {
        // A hit on the same tick, or another removal, can discard the arrow before the deferred
        // task runs.
        if (arrow.isRemoved()) {
            return; // arrow already gone — nothing to swap
        }
        Vec3 pos = arrow.position();
        PrimedTnt tnt = new PrimedTnt(level, pos.x, pos.y, pos.z, shooter);
        tnt.setFuse(TNT_FUSE_TICKS);
        // The TNT carries on in the arrow's direction at 45% of its speed. It is placed before the
        // arrow is discarded so the arrow's position and motion are still read from a live entity.
        tnt.setDeltaMovement(arrow.getDeltaMovement().scale(0.45));
        arrow.discard();
        level.addFreshEntity(tnt);
        level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.TNT_PRIMED, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    private static boolean throwBridgeEgg(ServerPlayer player, ItemStack stack) {
        ServerLevel level = player.level();
        // A single-item copy of the stack is used so the projectile shows the egg's look without
        // sharing or holding the player's stack.
        Snowball egg = new Snowball(level, player, stack.copyWithCount(1));
        egg.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, 0.8F, 0.0F);
        // The egg flies straight so the trail stays level.
        egg.setNoGravity(true);
        level.addFreshEntity(egg);
        BRIDGES.add(new Bridge(egg));
        level.playSound(null, player.blockPosition(), SoundEvents.EGG_THROW, SoundSource.PLAYERS, 0.5F, 0.6F);
        return true;
    }

    /** Lays a lime wool trail two blocks below each bridge egg's swept segment every server tick. */
    private static void tickBridges() {
        if (BRIDGES.isEmpty()) {
            return;
        }
        Iterator<Bridge> iterator = BRIDGES.iterator();
        while (iterator.hasNext()) {
            Bridge bridge = iterator.next();
            Snowball egg = bridge.egg;
            if (egg.isRemoved() || !(egg.level() instanceof ServerLevel level)) {
                iterator.remove();
                continue;
            }
            Vec3 now = egg.position();
            // Fill every block the egg passed between two ticks (0.5 blocks per step).
            int steps = Math.max(1, (int) Math.ceil(bridge.last.distanceTo(now) / 0.5));
            // Starting at i = 1 skips the previous tick's end point, which was already filled on
            // the last pass.
            for (int i = 1; i <= steps; i++) {
                Vec3 point = bridge.last.lerp(now, (double) i / steps);
                BlockPos pos = BlockPos.containing(point.x, point.y - 2.0, point.z);
                BlockState existing = level.getBlockState(pos);
                // Only replaceable blocks such as air or plants are overwritten, so the trail
                // never destroys existing terrain.
                if (existing.canBeReplaced() && level.isInWorldBounds(pos)) {
                    level.setBlock(pos, Blocks.WOOL.pick(DyeColor.LIME).defaultBlockState(), Block.UPDATE_ALL);
                }
            }
            bridge.last = now;
            // The age counts trail ticks. The egg is removed after 40 ticks even if it is still
            // flying, which caps the bridge at roughly 40 ticks of flight.
            if (++bridge.age >= BRIDGE_MAX_TICKS) {
                egg.discard();
                iterator.remove();
            }
        }
    }

    private static boolean leap(ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        // The vertical speed is never below 0.65, so looking down still lifts the player. For
        // example, a level look gives max(0.45, 0.65) = 0.65.
        Vec3 velocity = new Vec3(look.x * 1.4, Math.max(look.y * 1.4 + 0.45, 0.65), look.z * 1.4);
        player.setDeltaMovement(velocity);
        // The server changed the motion of a player the client controls, so the new velocity has
        // to be sent explicitly or the dash would not happen on the client.
        player.connection.send(new ClientboundSetEntityMotionPacket(player));
        // Resetting the fall distance stops the player from taking damage from height built up
        // before the dash.
        player.resetFallDistance();
        player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.PLAYERS, 0.8F, 1.6F);
        return true;
    }

    private static boolean strikeLightning(ServerPlayer player) {
        ServerLevel level = player.level();
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(THUNDER_RANGE));
        // Aim at whatever is under the crosshair, else the point at full range.
        HitResult hit = player.pick(THUNDER_RANGE, 1.0F, false);
        Vec3 target = hit.getType() == HitResult.Type.MISS ? end : hit.getLocation();
        // Entities in the path win over the block they stand on.
        double best = eye.distanceToSqr(target);
        AABB sweep = new AABB(eye, target).inflate(1.5);
        for (Entity candidate : level.getEntities(player, sweep,
                e -> e instanceof LivingEntity living && living.isAlive() && !living.isSpectator())) {
            // The 0.6 padding makes the aim more forgiving, so a near miss of a small mob still
            // counts.
            var clip = candidate.getBoundingBox().inflate(0.6).clip(eye, target);
            if (clip.isPresent() && eye.distanceToSqr(clip.get()) <= best) {
                best = eye.distanceToSqr(clip.get());
                target = candidate.position();
            }
        }
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
        // The handler returns false when the bolt cannot be created, so the item is neither
        // consumed nor put on cooldown.
        if (bolt == null) {
            return false;
        }
        bolt.snapTo(target.x, target.y, target.z);
        // The user is recorded as the bolt's cause.
        bolt.setCause(player);
        level.addFreshEntity(bolt);
        return true;
    }

    private static boolean placePlatform(ServerPlayer player) {
        ServerLevel level = player.level();
        // This is one block below the block the feet occupy. For a player standing on the ground
        // it is the ground layer, so the platform is refused.
        int y = (int) Math.floor(player.getY()) - 1;
        BlockPos centre = new BlockPos(player.blockPosition().getX(), y, player.blockPosition().getZ());
        int placed = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos pos = centre.offset(dx, 0, dz);
                if (!level.isInWorldBounds(pos) || !level.getBlockState(pos).canBeReplaced()) {
                    continue;
                }
                level.setBlock(pos, Blocks.GLASS.defaultBlockState(), Block.UPDATE_ALL);
                placed++;
            }
        }
        // When every cell is already solid the crystal counts as unused, so it is not consumed and
        // gets no cooldown.
        if (placed == 0) {
            Messages.actionBar(player, Messages.text("There is already solid ground under you", ChatFormatting.YELLOW));
            return false;
        }
        level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0F, 1.0F);
        player.resetFallDistance();
        return true;
    }
}
