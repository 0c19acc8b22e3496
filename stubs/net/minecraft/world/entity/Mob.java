// Stand-in for the game's Mob (the real game can't be had here): goals, target, navigation and look control.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;

    public Mob(EntityType<?> type, Level level) { super(type, level); }

    public LivingEntity m_5448_() { return target; }

    /** Forge's LivingChangeTargetEvent goes out first; a cancelled one keeps the old target. */
    public void m_6710_(LivingEntity newTarget) {
        if (MinecraftForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, target, newTarget))) return;
        target = newTarget;
    }

    public PathNavigation m_21573_() { return navigation; }
    public LookControl m_21563_() { return lookControl; }
    public void m_21409_(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }

    @Override public void tick() {
        super.tick();
        if (target != null && (!target.m_6084_() || target instanceof Player p && (p.m_7500_() || p.m_5833_()))) {
            m_6710_(null);
        }
        Vec3 look = m_20154_();
        f_19862_ = !m_9236_().m_8055_(m_20183_().m_7918_((int) Math.round(look.f_82479_), 0, (int) Math.round(look.f_82481_))).m_247087_();
        // Both goal selectors tick inside the entity tick here; the game runs them in the server
        // AI step.
        f_21345_.tick();
        f_21346_.tick();
    }
}
