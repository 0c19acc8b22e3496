// Stand-in for Brigadier's ArgumentType (Brigadier can't be had here): one word in, the parsed value out.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
