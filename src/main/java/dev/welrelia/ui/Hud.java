/*
 * Wraps one server bossbar for the players added through show; update sends the name, progress and
 * color to the bar only when each differs from the value it last sent.
 */
package dev.welrelia.ui;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;

/**
 * HUD bound to a {@link ServerBossEvent}. {@link #update(Component, float, BossEvent.BossBarColor)}
 * only re-sets the bossbar's name, progress and color when those values actually change.
 */
public final class Hud {

    private final ServerBossEvent bar;
    private String lastText = "";
    /**
     * Below any clamped value, so the first update always sets progress.
     */
    private float lastProgress = -1f;
    /**
     * Matches the constructor's color, so a first update with purple sends no color change.
     */
    private BossEvent.BossBarColor lastColor = BossEvent.BossBarColor.PURPLE;

    public Hud() {
        this.bar = new ServerBossEvent(UUID.randomUUID(), Component.literal("Void Survival"),
            BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);
    }

    public void show(ServerPlayer player) {
        bar.addPlayer(player);
    }

    public void hide(ServerPlayer player) {
        bar.removePlayer(player);
    }

    public void update(Component text, float progress, BossEvent.BossBarColor color) {
        // Names are compared as plain text, so a change in style alone is not applied.
        String key = text.getString();
        if (!Objects.equals(key, lastText)) {
            bar.setName(text);
            lastText = key;
        }
        // For example, 1.5 becomes 1.0 and -0.2 becomes 0.0.
        float clamped = Math.max(0f, Math.min(1f, progress));
        // Changes of 0.001 or less are skipped, such as 0.5 to 0.5005.
        if (Math.abs(clamped - lastProgress) > 0.001f) {
            bar.setProgress(clamped);
            lastProgress = clamped;
        }
        if (color != lastColor) {
            bar.setColor(color);
            lastColor = color;
        }
    }

    public void clear() {
        bar.removeAllPlayers();
        bar.setVisible(false);
    }
}
