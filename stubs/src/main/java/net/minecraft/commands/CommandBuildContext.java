// Stand-in of the game's CommandBuildContext for this project.
package net.minecraft.commands;

/** Registry context handed to command registration (unused by the stand-in). */
public interface CommandBuildContext {
}
