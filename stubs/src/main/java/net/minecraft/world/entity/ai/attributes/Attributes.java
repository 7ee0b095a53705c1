// Stand-in of the game's Attributes for this project.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class Attributes {
    /**
     * Direct holders here, not entries of the game's attribute registry.
     */
    public static final Holder<Attribute> MOVEMENT_SPEED =
            Holder.direct(new Attribute(Identifier.withDefaultNamespace("movement_speed"), 0.1));
    public static final Holder<Attribute> JUMP_STRENGTH =
            Holder.direct(new Attribute(Identifier.withDefaultNamespace("jump_strength"), 0.42));

    private Attributes() {
    }
}
