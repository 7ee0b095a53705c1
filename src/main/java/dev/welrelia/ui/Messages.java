package dev.welrelia.ui;

import dev.welrelia.core.RoundTimeline;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Builds styled text and delivers chat lines, action bars, titles and sounds to one player.
 */
public final class Messages {
    /** The name the logger and the boss bar use, in front of every broadcast. */
    private static final String PREFIX = "[Void Survival] ";

    private Messages() {
    }

    /** A literal text with the given formats. */
    public static MutableComponent text(String text, ChatFormatting... formats) {
        return Component.literal(text).withStyle(formats);
    }

    /** The message behind the coloured mod prefix. */
    public static Component prefixed(Component message) {
        // The message is appended as a child of the prefix, so message text without a colour of
        // its own shows in the prefix's light purple.
        return text(PREFIX, ChatFormatting.LIGHT_PURPLE).append(message);
    }

    public static void chat(ServerPlayer player, Component message) {
        player.sendSystemMessage(message);
    }

    /** Shows the message above the hotbar. */
    public static void actionBar(ServerPlayer player, Component message) {
        // The true flag shows the text as the action-bar overlay instead of a chat line.
        player.sendSystemMessage(message, true);
    }

    /** Shows a title and subtitle; the times are in ticks. */
    public static void title(ServerPlayer player, Component title, Component subtitle, int fadeIn, int stay, int fadeOut) {
        // Timings and subtitle are sent first, because the title text packet is what makes the
        // client show the title; sending it first could show the title with stale timings or
        // subtitle.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(fadeIn, stay, fadeOut));
        player.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
        player.connection.send(new ClientboundSetTitleTextPacket(title));
    }

    /** Plays a sound to this player only. */
    public static void sound(ServerPlayer player, SoundEvent sound, float volume, float pitch) {
        // The sound goes to this player only; nearby players do not hear it.
        player.playNotifySound(sound, SoundSource.PLAYERS, volume, pitch);
    }

    /** A duration at 20 ticks a second as minutes and seconds, e.g. 1300 ticks gives "1:05". */
    public static String formatTicks(long ticks) {
        // Integer division drops partial seconds: 1319 ticks gives 65 s, shown as "1:05". %02d
        // pads the seconds.
        long seconds = ticks / RoundTimeline.TICKS_PER_SECOND;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
