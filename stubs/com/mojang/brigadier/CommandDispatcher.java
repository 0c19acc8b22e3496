// Stand-in for Brigadier's CommandDispatcher (Brigadier can't be had here): just what this mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null);

    public void register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        // A leading slash is dropped here; Brigadier's own dispatcher does not strip one, as the
        // game removes it before dispatching.
        String line = input.startsWith("/") ? input.substring(1) : input;
        String[] words = line.split(" ", -1);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            String where = String.join(" ", Arrays.copyOf(words, i + 1));
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (child.getType() == null && child.getName().equals(word) && child.canUse(source)) {
                    next = child;
                    break;
                }
            }
            CommandSyntaxException refused = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (next != null) {
                    break;
                }
                if (child.getType() != null && child.canUse(source)) {
                    try {
                        arguments.put(child.getName(), child.getType().parse(word));
                        next = child;
                    } catch (CommandSyntaxException e) {
                        if (refused == null) {
                            refused = e;
                        }
                    }
                }
            }
            if (next == null) {
                if (refused != null) {
                    throw error(refused.getMessage(), where);
                }
                if (node != root && node.getCommand() != null) {
                    throw error("Incorrect argument for command", where);
                }
                throw error("Unknown or incomplete command", where);
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw error("Unknown or incomplete command", line);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /**
     * The message quotes the whole input up to the failing word, where Brigadier's exception shows
     * only the last ten characters before the error.
     */
    private static CommandSyntaxException error(String message, String where) {
        return new CommandSyntaxException(message + " at: " + where + "<--[HERE]");
    }
}
