// Stand-in for Brigadier's CommandDispatcher: holds the registered command trees and runs a command line against them.
package com.mojang.brigadier;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Unlike Brigadier, which reads the line with a StringReader and lets an argument span any number
 * of characters, this stub trims the line, splits it on runs of spaces and gives each argument
 * exactly one word; registering a literal twice adds a second root instead of merging the two, so
 * the first match wins.
 */
public class CommandDispatcher<S> {
    private final List<Node<S>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command.build());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<Node<S>> children = roots;
        Node<S> node = null;
        String line = input.trim();
        for (String word : line.split(" +")) {
            Node<S> next = null;
            for (Node<S> child : children) {
                if (child.type == null && child.name.equals(word) && child.requirement.test(source)) {
                    next = child;
                    break;
                }
            }
            CommandSyntaxException error = null;
            for (Node<S> child : children) {
                if (next != null) {
                    break;
                }
                if (child.type != null && child.requirement.test(source)) {
                    try {
                        arguments.put(child.name, child.type.parse(word));
                        next = child;
                    } catch (CommandSyntaxException e) {
                        if (error == null) {
                            error = e;
                        }
                    }
                }
            }
            if (next == null) {
                throw error != null ? error : unknown(line);
            }
            node = next;
            children = next.children;
        }
        if (node == null || node.command == null) {
            throw unknown(line);
        }
        return node.command.run(new CommandContext<>(source, arguments));
    }

    private static CommandSyntaxException unknown(String input) {
        return new CommandSyntaxException("Unknown or incomplete command: " + input);
    }

    // One built tree node; type is null for a literal.
    public static final class Node<S> {
        private final String name;
        private final ArgumentType<?> type;
        private final Predicate<S> requirement;
        private final Command<S> command;
        private final List<Node<S>> children;

        public Node(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command,
                List<Node<S>> children) {
            this.name = name;
            this.type = type;
            this.requirement = requirement;
            this.command = command;
            this.children = children;
        }
    }
}
