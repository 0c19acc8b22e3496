// Stand-in for the game's ResourceLocation (the real game can't be had here): a namespaced name.
package net.minecraft.resources;

public final class ResourceLocation {
    private final String name;

    public ResourceLocation(String namespace, String path) { this.name = namespace + ":" + path; }

    @Override public String toString() { return name; }
}
