// Stand-in of the game's AttributeModifier for this project.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.Identifier;

/** A change to an attribute's value, replaced or removed by its id. */
public record AttributeModifier(Identifier id, double amount, Operation operation) {
    /**
     * The game has three operations.
     */
    public enum Operation { ADD_MULTIPLIED_TOTAL }
}
