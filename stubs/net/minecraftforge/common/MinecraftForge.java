// Stand-in for Forge's MinecraftForge (Forge can't be had here): the one game event bus.
package net.minecraftforge.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class MinecraftForge {
    public static final IEventBus EVENT_BUS = new Bus();

    private static final class Bus implements IEventBus {
        private record Listener(Object target, Method method) { }

        private final List<Listener> listeners = new ArrayList<>();

        @Override public void register(Object target) {
            boolean statics = target instanceof Class;
            Class<?> type = statics ? (Class<?>) target : target.getClass();
            for (Method m : type.getMethods()) {
                if (m.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(m.getModifiers()) == statics
                        && m.getParameterCount() == 1) {
                    listeners.add(new Listener(statics ? null : target, m));
                }
            }
        }

        /**
         * Every matching listener runs in registration order, even after one cancels the event;
         * Forge orders listeners by priority and, once an event is cancelled, skips those not
         * marked to receive cancelled events.
         */
        @Override public boolean post(Event event) {
            for (Listener l : new ArrayList<>(listeners)) {
                if (!l.method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    l.method.invoke(l.target, event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException r) throw r;
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return event.isCanceled();
        }
    }
}
