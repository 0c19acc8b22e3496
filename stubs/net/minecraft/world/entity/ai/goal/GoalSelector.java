// Stand-in for the game's GoalSelector (the real game can't be had here): runs a mob's goals each tick.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void m_25352_(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }

    public void m_25363_(Goal goal) {
        for (WrappedGoal w : availableGoals) {
            if (w.m_26015_() == goal && w.running) goal.m_8041_();
        }
        availableGoals.removeIf(w -> w.m_26015_() == goal);
    }

    /** The live set, as the game's getter returns it. */
    public Set<WrappedGoal> m_25386_() { return availableGoals; }

    /** Stops what may no longer go on, starts what may start, then ticks every running goal, by priority. */
    public void tick() {
        List<WrappedGoal> goals = new ArrayList<>(availableGoals);
        goals.sort(Comparator.comparingInt(WrappedGoal::getPriority));
        for (WrappedGoal w : goals) {
            if (w.running && !w.m_26015_().m_8045_()) {
                w.running = false;
                w.m_26015_().m_8041_();
            } else if (!w.running && w.m_26015_().m_8036_()) {
                w.running = true;
                w.m_26015_().m_8056_();
            }
        }
        for (WrappedGoal w : goals) {
            if (w.running) w.m_26015_().m_8037_();
        }
    }
}
