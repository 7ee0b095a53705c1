// Stand-in of brigadier's ArgumentType for this project.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Parses one word of a command line into a value (the stand-in's parse form). */
public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
