// Stand-in of brigadier's CommandDispatcher for this project.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Holds the registered command trees and runs command lines against them. */
public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /** Adds a root command; a later registration of the same literal replaces the earlier one. */
    public void register(LiteralArgumentBuilder<S> command) {
        // Brigadier merges a repeated literal into the existing node and keeps its children; this
        // stub drops the earlier tree.
        roots.removeIf(r -> r instanceof LiteralArgumentBuilder<?> l && l.getLiteral().equals(command.getLiteral()));
        roots.add(command);
    }

    /**
     * Splits the line on spaces and walks one node per word: a literal that matches the word, else an
     * argument that parses it. Nodes whose requirement the source fails are skipped. The last node walked
     * must have a command, which is run.
     */
    public int execute(String commandLine, S source) throws CommandSyntaxException {
        String line = commandLine.trim();
        if (line.isEmpty()) throw unknown(commandLine);
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> nodes = roots;
        ArgumentBuilder<S, ?> current = null;
        // Outer spaces and runs of spaces are accepted here; brigadier expects single spaces.
        for (String word : line.split(" +")) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException parseError = null;
            for (ArgumentBuilder<S, ?> node : nodes) {
                if (node instanceof LiteralArgumentBuilder<?> l && l.getLiteral().equals(word)
                        && node.getRequirement().test(source)) {
                    next = node;
                    break;
                }
            }
            for (int i = 0; next == null && i < nodes.size(); i++) {
                ArgumentBuilder<S, ?> node = nodes.get(i);
                if (node instanceof RequiredArgumentBuilder<?, ?> r && node.getRequirement().test(source)) {
                    try {
                        arguments.put(r.getName(), r.getType().parse(word));
                        next = node;
                    } catch (CommandSyntaxException e) {
                        if (parseError == null) parseError = e;
                    }
                }
            }
            if (next == null) throw parseError != null ? parseError : unknown(commandLine);
            current = next;
            nodes = next.getChildren();
        }
        Command<S> command = current.getCommand();
        if (command == null) throw unknown(commandLine);
        return command.run(new CommandContext<>(source, arguments));
    }

    private static CommandSyntaxException unknown(String line) {
        return new CommandSyntaxException("Unknown or incomplete command: " + line);
    }
}
