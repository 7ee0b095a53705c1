// Stand-in of the game's ServerLevel for this project.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.AABB;

/** One dimension: block states by position (air by default), block entities and entities. */
public class ServerLevel extends Level implements BlockGetter {
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final DimensionType type;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type) {
        this.server = server;
        this.dimension = dimension;
        this.type = type;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return type;
    }

    public int getMinY() {
        return type.minY();
    }

    public int getMaxY() {
        return type.minY() + type.height() - 1;
    }

    public boolean isInWorldBounds(BlockPos pos) {
        return pos.getY() >= getMinY() && pos.getY() <= getMaxY()
                && Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000;
    }

    /**
     * This stub always answers EASY. The game returns the difficulty set for the world.
     */
    public Difficulty getDifficulty() {
        return Difficulty.EASY;
    }

    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos.asLong());
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    /** Every block change goes through here (the mod's mixin injects at its head). */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // This stub ignores the flags argument: no neighbour updates, client notifications or
        // block events happen. In the game, the flags choose which of those run.
        if (!isInWorldBounds(pos)) return false;
        long key = pos.asLong();
        BlockState old = getBlockState(pos);
        if (state.isAir()) blocks.remove(key);
        else blocks.put(key, state);
        if (!state.hasBlockEntity()) blockEntities.remove(key);
        else if (old != state || !blockEntities.containsKey(key)) blockEntities.put(key, new BlockEntity(pos, state));
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos.asLong());
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntities.put(blockEntity.getBlockPos().asLong(), blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos.asLong());
    }

    /** Adds the entity and fires ENTITY_LOAD. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) return false;
        entities.add(entity);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }

    /** The entities of this level that are not removed, players excluded. */
    public List<Entity> getAllEntities() {
        List<Entity> list = new ArrayList<>();
        for (Entity e : entities) if (!e.isRemoved()) list.add(e);
        return list;
    }

    /** Live entities plus the players in this level. */
    private List<Entity> everything() {
        List<Entity> list = getAllEntities();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p.level() == this && !p.isRemoved()) list.add(p);
        }
        return list;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : everything()) {
            if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) list.add(e);
        }
        return list;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> list = new ArrayList<>();
        for (Entity e : everything()) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (filter.test(t)) list.add(t);
            }
        }
        return list;
    }

    /** Ticks every live entity, then drops the removed ones. */
    public void tickEntities() {
        for (Entity e : new ArrayList<>(entities)) if (!e.isRemoved()) e.tick();
        entities.removeIf(Entity::isRemoved);
    }

    // Sounds are not simulated.
    public void playSound(Player source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {
    }

    /**
     * This stub leaves the body empty, like the overload above. The game's method sends the sound
     * to nearby players.
     */
    public void playSound(Player source, double x, double y, double z, SoundEvent sound, SoundSource category,
                          float volume, float pitch) {
    }
}
