// Stand-in of the game's ServerPlayer for this project.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;

/** A connected player. What the server sends it is printed on the console as `[Name] kind: text`. */
public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    public int experienceLevel;
    public float experienceProgress;
    public int totalExperience;
    public final InventoryMenu inventoryMenu;
    /** Set when the server moved the player and the client must follow. */
    public boolean needsSync;
    /** The boss bars showing this player; kept by ServerBossEvent. */
    final Set<ServerBossEvent> bossBars = new LinkedHashSet<>();
    private final MinecraftServer server;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
        this.inventoryMenu = new InventoryMenu(getInventory());
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) level;
    }

    public GameType gameMode() {
        return gameMode;
    }

    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        return true;
    }

    @Override
    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    /** A chat line, or the action bar when {@code overlay}. */
    public void sendSystemMessage(Component message, boolean overlay) {
        server.print("[" + getGameProfile().name() + "] " + (overlay ? "action bar: " : "chat: ") + message.getString());
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Sounds are not printed: the stand-in has no client to play them.
    }

    /** The player's open container screen would close here; the stand-in has none besides the inventory. */
    public void closeContainer() {
        inventoryMenu.broadcastChanges();
    }

    public void setExperienceLevels(int level) {
        experienceLevel = level;
    }

    public Collection<ServerBossEvent> getBossBars() {
        return Collections.unmodifiableSet(bossBars);
    }

    /**
     * Moves the player (coordinates in {@code relatives} are offsets from the current ones). When the level changes,
     * AFTER_PLAYER_CHANGE_LEVEL fires. The camera is the client's, so {@code resetCamera} changes nothing here.
     */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot,
            float xRot, boolean resetCamera) {
        ServerLevel origin = level();
        double nx = relatives.contains(Relative.X) ? getX() + x : x;
        double ny = relatives.contains(Relative.Y) ? getY() + y : y;
        double nz = relatives.contains(Relative.Z) ? getZ() + z : z;
        float yaw = relatives.contains(Relative.Y_ROT) ? getYRot() + yRot : yRot;
        float pitch = relatives.contains(Relative.X_ROT) ? getXRot() + xRot : xRot;
        this.level = level;
        snapTo(nx, ny, nz, yaw, Math.max(-90.0f, Math.min(90.0f, pitch)));
        if (origin != level) {
            ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.invoker().afterChangeLevel(this, origin, level);
        }
        return true;
    }

    /** Creative and spectator players take only damage that bypasses invulnerability. */
    @Override
    protected boolean isInvulnerableTo(DamageSource source) {
        return (isCreative() || isSpectator()) && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    /**
     * Fatal damage: ALLOW_DEATH decides (false: the listener keeps the player alive). A held totem of undying is
     * then used up (health 1), unless the damage bypasses invulnerability; otherwise the player respawns.
     */
    @Override
    protected void die(ServerLevel level, DamageSource source, float amount) {
        if (!ServerPlayerEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount)) return;
        // Only health is restored here; the game's totem also clears effects and grants
        // regeneration, absorption and fire resistance.
        if (!source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            for (InteractionHand hand : InteractionHand.values()) {
                ItemStack stack = getItemInHand(hand);
                if (stack.is(Items.TOTEM_OF_UNDYING)) {
                    stack.shrink(1);
                    setHealth(1.0f);
                    return;
                }
            }
        }
        level.getServer().getPlayerList().respawn(this);
    }
}
