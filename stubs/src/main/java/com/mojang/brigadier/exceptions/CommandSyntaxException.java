// Stand-in of brigadier's CommandSyntaxException for this project.
package com.mojang.brigadier.exceptions;

/** A command could not be parsed or run; the message is shown to the source. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
