// Stand-in of the game's BossEvent for this project.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

/** A boss bar: name, progress (0..1) and colour (its style changes nothing in the stand-in). */
public abstract class BossEvent {
    private Component name;
    private float progress = 1.0f;
    private BossBarColor color;

    protected BossEvent(Component name, BossBarColor color) {
        this.name = name;
        this.color = color;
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

    /**
     * The game also has PINK, BLUE and RED.
     */
    public enum BossBarColor { PURPLE, GREEN, YELLOW, WHITE }

    public enum BossBarOverlay { PROGRESS }
}
