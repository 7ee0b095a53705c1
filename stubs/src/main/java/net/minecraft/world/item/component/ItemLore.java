// Stand-in of the game's ItemLore for this project.
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.network.chat.Component;

/** The lore lines shown under a stack's name. */
public record ItemLore(List<Component> lines) {
    public ItemLore {
        lines = List.copyOf(lines);
    }
}
