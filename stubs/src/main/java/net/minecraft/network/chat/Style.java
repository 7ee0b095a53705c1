// Stand-in of the game's Style for this project.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;
import org.jspecify.annotations.Nullable;

/** Immutable text style: colour, bold and italic (null = not set). */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null);

    private final @Nullable ChatFormatting color;
    private final @Nullable Boolean bold;
    private final @Nullable Boolean italic;

    private Style(@Nullable ChatFormatting color, @Nullable Boolean bold, @Nullable Boolean italic) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
    }

    public Style withColor(ChatFormatting color) {
        return new Style(color, bold, italic);
    }

    public Style withBold(Boolean bold) {
        return new Style(color, bold, italic);
    }

    public Style withItalic(Boolean italic) {
        return new Style(color, bold, italic);
    }

    // Internal accessors for ComponentSerialization.
    @Nullable ChatFormatting color() { return color; }
    @Nullable Boolean bold() { return bold; }
    @Nullable Boolean italic() { return italic; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && color == s.color && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic);
    }
}
