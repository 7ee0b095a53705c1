// Stand-in of the game's Attribute for this project.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.Identifier;

/** A kind of entity attribute with its base value. */
public class Attribute {
    private final Identifier id;
    private final double defaultValue;

    public Attribute(Identifier id, double defaultValue) {
        this.id = id;
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
