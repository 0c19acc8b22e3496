// Stand-in for Brigadier's DoubleArgumentType (Brigadier can't be had here): just what this mod calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class DoubleArgumentType implements ArgumentType<Double> {
    private final double minimum;
    private final double maximum;

    private DoubleArgumentType(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static DoubleArgumentType doubleArg() {
        return doubleArg(-Double.MAX_VALUE);
    }

    public static DoubleArgumentType doubleArg(double min) {
        return doubleArg(min, Double.MAX_VALUE);
    }

    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(String word) throws CommandSyntaxException {
        double value;
        try {
            // Plain decimals only (parseDouble would also take "NaN", "Infinity", "1e3", "2d", hex...).
            if (!word.matches("-?([0-9]+\\.?[0-9]*|\\.[0-9]+)")) {
                throw new NumberFormatException();
            }
            value = Double.parseDouble(word);
        } catch (NumberFormatException e) {
            // Any malformed word gives "Expected double" here; Brigadier gives that only when no
            // number is found and reports other bad input as "Invalid double".
            throw new CommandSyntaxException("Expected double");
        }
        if (value < minimum) {
            throw new CommandSyntaxException("Double must not be less than " + minimum + ", found " + value);
        }
        if (value > maximum) {
            throw new CommandSyntaxException("Double must not be more than " + maximum + ", found " + value);
        }
        return value;
    }
}
