// Stand-in for the game's CompoundTag (the real game can't be had here): named values over a map.
package net.minecraft.nbt;

import java.util.Map;
import java.util.TreeMap;

public class CompoundTag {
    private final Map<String, Object> values = new TreeMap<>();

    public boolean m_128471_(String key) { return values.get(key) instanceof Boolean b && b; }
    public void m_128379_(String key, boolean value) { values.put(key, value); }
    public int m_128451_(String key) { return values.get(key) instanceof Integer i ? i : 0; }
    public void m_128405_(String key, int value) { values.put(key, value); }
    public long m_128454_(String key) { return values.get(key) instanceof Long l ? l : 0L; }
    public void m_128356_(String key, long value) { values.put(key, value); }

    @Override public String toString() { return values.toString(); }
}
