// Stand-in for Forge's NetworkEvent (Forge can't be had here): the context a packet handler gets.
package net.minecraftforge.network;

public class NetworkEvent {
    public static class Context {
        /** The stand-in's client runs in the same process: the work runs at once. */
        public void enqueueWork(Runnable work) { work.run(); }

        public void setPacketHandled(boolean handled) { }
    }
}
