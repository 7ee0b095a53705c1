// Stand-in of the game's BossEvent for this project.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

/** A boss bar: name, progress (0..1), colour and style. */
public abstract class BossEvent {
    private final UUID id;
    private Component name;
    private float progress = 1.0f;
    private BossBarColor color;
    private final BossBarOverlay overlay;

    protected BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public Component getName() {
        return name;
    }

    public void setName(Component name) {
        this.name = name;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public BossBarColor getColor() {
        return color;
    }

    public void setColor(BossBarColor color) {
        this.color = color;
    }

    public enum BossBarColor { PURPLE, GREEN, YELLOW, WHITE }

    public enum BossBarOverlay { PROGRESS }
}
