// Stand-in for the game's AttributeInstance (the real game can't be had here): an entity's value of one attribute.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(double baseValue) { this.baseValue = baseValue; }

    public void m_22100_(double baseValue) { this.baseValue = baseValue; }
    public double getValue() { return baseValue; }
}
