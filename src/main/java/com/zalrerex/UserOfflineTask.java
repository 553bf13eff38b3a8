/*
 * Main-thread task that passes a departed uid and the engine's offline reason code to the
 * listener, provided the weakly held listener is still alive.
 */
package com.zalrerex;

final class UserOfflineTask implements Runnable
{
    private int uid, reason;
    private RtcEngineManager manager;

    UserOfflineTask(RtcEngineManager manager, int uid, int reason)
    {
        this.manager = manager;
        this.uid = uid;
        this.reason = reason;
    }

    @Override
    public final void run()
    {
        if (
                manager.listenerRef != null && manager.listenerRef.get() != null)
            manager.listenerRef.get().onUserOffline(uid, reason);
    }
}
