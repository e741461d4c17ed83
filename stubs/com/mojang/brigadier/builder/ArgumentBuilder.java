// Stand-in for Brigadier's ArgumentBuilder: collects a node's children, requirement and command, then builds the node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<?> type;
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    protected ArgumentBuilder(String name, ArgumentType<?> type) {
        this.name = name;
        this.type = type;
    }

    protected abstract T getThis();

    /**
     * Brigadier builds and merges the child here at once; this stub builds it only in build, so
     * later changes to the child still count.
     */
    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child);
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public CommandDispatcher.Node<S> build() {
        List<CommandDispatcher.Node<S>> built = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : children) {
            built.add(child.build());
        }
        return new CommandDispatcher.Node<>(name, type, requirement, command, built);
    }
}
