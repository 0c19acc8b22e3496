// Stand-in for the game's chat Component (the real game can't be had here): a line of text.
package net.minecraft.network.chat;

public class Component {
    private final String text;

    private Component(String text) { this.text = text; }

    public static Component m_237113_(String text) { return new Component(text); }

    public String getString() { return text; }

    @Override public String toString() { return text; }
}
