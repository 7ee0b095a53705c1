// Stand-in of the game's SoundEvent for this project.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** A sound by id (sounds are not played or printed). */
public record SoundEvent(Identifier id) {
}
