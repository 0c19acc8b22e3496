// Stand-in for the game's ResourceKey (the real game can't be had here): a named key, such as a dimension's.
package net.minecraft.resources;

public final class ResourceKey<T> {
    private final String name;

    public ResourceKey(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
