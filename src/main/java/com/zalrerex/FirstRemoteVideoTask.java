/*
 * Main-thread task that forwards the uid of the first decoded remote video to the listener, and
 * does nothing when the weak listener is unset or collected.
 */
package com.zalrerex;

final class FirstRemoteVideoTask implements Runnable
{
    private RtcEngineManager manager;
    private int uid;

    FirstRemoteVideoTask(RtcEngineManager manager, int uid)
    {
        this.manager = manager;
        this.uid = uid;
    }

    @Override
    public final void run()
    {
        if (
                manager.listenerRef != null && manager.listenerRef.get() != null)
            manager.listenerRef.get().onFirstRemoteVideoDecoded(uid);
    }
}
