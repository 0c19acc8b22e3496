// Stand-in for Forge's IEventBus (Forge can't be had here): registers listeners and posts events to them.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** An object's @SubscribeEvent instance methods, or a Class's static ones. */
    void register(Object target);

    /** Calls every listener whose parameter takes the event; answers whether it was cancelled. */
    boolean post(Event event);
}
