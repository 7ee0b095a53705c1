// Stand-in of the game's ChatFormatting for this project.
package net.minecraft;

/** Text colours and the two styles the project uses. */
public enum ChatFormatting {
    AQUA(true), BLUE(true), DARK_GRAY(true), DARK_RED(true), GOLD(true), GRAY(true), GREEN(true),
    LIGHT_PURPLE(true), RED(true), WHITE(true), YELLOW(true), BOLD(false), ITALIC(false);

    private final boolean color;

    ChatFormatting(boolean color) {
        this.color = color;
    }

    public boolean isColor() {
        return color;
    }
}
