// Stand-in of the game's SoundSource for this project.
package net.minecraft.sounds;

/** Only the sound category the mod uses. */
public enum SoundSource {
    PLAYERS
}
