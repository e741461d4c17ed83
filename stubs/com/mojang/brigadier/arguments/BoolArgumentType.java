// Stand-in for Brigadier's BoolArgumentType: an argument that is exactly true or false.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class BoolArgumentType implements ArgumentType<Boolean> {
    public static BoolArgumentType bool() {
        return new BoolArgumentType();
    }

    public static boolean getBool(CommandContext<?> ctx, String name) {
        return ctx.getArgument(name, Boolean.class);
    }

    /**
     * This stub parses one whole word, whereas Brigadier's parse reads from a StringReader.
     */
    @Override
    public Boolean parse(String word) throws CommandSyntaxException {
        if (word.equals("true")) {
            return true;
        }
        if (word.equals("false")) {
            return false;
        }
        throw new CommandSyntaxException("Invalid boolean, expected true or false, found " + word);
    }
}
