// Stand-in for the game's LivingEntity (the real game can't be had here): health, max health, effects and equipment.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final AttributeInstance maxHealth = new AttributeInstance(20.0D);
    private float health = 20.0F;
    public boolean f_20911_;

    public LivingEntity(EntityType<?> type, Level level) { super(type, level); }

    public float m_21223_() { return health; }
    public float m_21233_() { return (float) maxHealth.getValue(); }
    public AttributeInstance m_21051_(Attribute attribute) { return attribute == Attributes.f_22276_ ? maxHealth : null; }
    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(health, m_21233_())); }
    public boolean m_21224_() { return health <= 0.0F; }
    @Override public boolean m_6084_() { return super.m_6084_() && health > 0.0F; }

    /**
     * Replaces a same effect and returns true here; the game can refuse an effect or merge it with
     * one running.
     */
    public boolean m_7292_(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
        return true;
    }
    public Map<MobEffect, MobEffectInstance> getActiveEffects() { return effects; }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public Map<EquipmentSlot, ItemStack> getEquipment() { return equipment; }

    public boolean m_6117_() { return false; }

    /**
     * Only effects count down here; the game's living tick also runs movement.
     */
    @Override public void tick() {
        effects.values().removeIf(e -> !e.tick());
    }
}
