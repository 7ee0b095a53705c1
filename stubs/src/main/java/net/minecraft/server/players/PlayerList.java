// Stand-in of the game's PlayerList for this project.
package net.minecraft.server.players;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** The online players, in join order. */
public class PlayerList {
    public static final double SPAWN_X = 0.5, SPAWN_Y = 64, SPAWN_Z = 0.5;

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().name().equalsIgnoreCase(name)) return p;
        return null;
    }

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    /** The same name always gets the same UUID (as an offline-mode server does). */
    public static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Connects a new player at the overworld spawn and fires JOIN. */
    public ServerPlayer add(String name) {
        ServerPlayer player = spawnPlayer(new GameProfile(offlineId(name), name));
        players.add(player);
        server.print(name + " joined the game");
        ServerPlayerEvents.JOIN.invoker().onJoin(player);
        return player;
    }

    /** Fires LEAVE, then removes the player. */
    public void remove(ServerPlayer player) {
        server.print(player.getGameProfile().name() + " left the game");
        ServerPlayerEvents.LEAVE.invoker().onLeave(player);
        players.remove(player);
        player.discard();
    }

    /** Replaces a dead player with a new one for the same profile at the overworld spawn. */
    public ServerPlayer respawn(ServerPlayer old) {
        // This is always the fixed spawn; the game uses the player's respawn point, falling back
        // to the world spawn.
        ServerPlayer fresh = spawnPlayer(old.getGameProfile());
        int index = players.indexOf(old);
        if (index >= 0) players.set(index, fresh);
        else players.add(fresh);
        old.discard();
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, fresh, false);
        return fresh;
    }

    private ServerPlayer spawnPlayer(GameProfile profile) {
        ServerLevel overworld = server.overworld();
        ServerPlayer player = new ServerPlayer(server, overworld, profile);
        player.setPos(SPAWN_X, SPAWN_Y, SPAWN_Z);
        return player;
    }
}
