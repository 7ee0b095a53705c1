// Stand-in of the game's EntitySelector for this project.
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import org.jspecify.annotations.Nullable;

/** A parsed player target: one player name, or every player (@a) when the name is null. */
public final class EntitySelector {
    private final @Nullable String playerName;

    public EntitySelector(@Nullable String playerName) {
        this.playerName = playerName;
    }

    /** The online players this selector matches (names compare ignoring case). */
    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> found = new ArrayList<>();
        for (ServerPlayer p : source.getServer().getPlayerList().getPlayers()) {
            if (playerName == null || p.getGameProfile().name().equalsIgnoreCase(playerName)) found.add(p);
        }
        return found;
    }
}
