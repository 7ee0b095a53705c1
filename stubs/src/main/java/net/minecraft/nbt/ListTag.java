// Stand-in of the game's ListTag for this project.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** An ordered list of tags. */
public final class ListTag implements Tag, Iterable<Tag> {
    /**
     * Only add, size and iteration exist here, while the game's list also indexes elements.
     */
    private final List<Tag> list = new ArrayList<>();

    public boolean add(Tag element) {
        return list.add(element);
    }

    public int size() {
        return list.size();
    }

    @Override
    public Iterator<Tag> iterator() {
        return list.iterator();
    }

    @Override
    public ListTag copy() {
        ListTag c = new ListTag();
        for (Tag t : list) c.list.add(t.copy());
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag l && list.equals(l.list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
