package dev.welrelia.mixin;

import dev.welrelia.arena.BlockTracker;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hands every block change in a level to the active {@link BlockTracker} before it happens, so the
 * tracker can record the original block.
 */
@Mixin(ServerLevel.class)
public abstract class ServerLevelMixin {
    /**
     * Injected at HEAD, so the tracker runs while the old block is still in place. This is what
     * lets it record the block that is about to be replaced.
     */
    @Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;I)Z",
            at = @At("HEAD"))
    private void welrelia$beforeSetBlock(BlockPos pos, BlockState state, int flags, CallbackInfoReturnable<Boolean> cir) {
        // This is null when no tracker is active, and then block changes go unrecorded.
        BlockTracker tracker = BlockTracker.active();
        if (tracker != null) {
            // The cast goes through Object because, to the compiler, the mixin class is not a
            // ServerLevel.
            tracker.beforeChange((ServerLevel) (Object) this, pos);
        }
    }
}
