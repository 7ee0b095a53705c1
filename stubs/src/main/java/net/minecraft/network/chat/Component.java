// Stand-in of the game's Component for this project.
package net.minecraft.network.chat;

/** A piece of chat text; MutableComponent is the one implementation. */
public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return new MutableComponent("");
    }

    /** Own text followed by the text of every child, without styles. */
    String getString();

    /** A deep copy that can be changed without touching this one. */
    MutableComponent copy();
}
