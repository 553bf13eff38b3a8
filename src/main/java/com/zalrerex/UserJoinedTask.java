/*
 * Main-thread task that tells the listener a remote uid joined; elapsed is stored, but only the
 * uid is forwarded, and nothing happens once the weak listener is gone.
 */
package com.zalrerex;

final class UserJoinedTask implements Runnable
{
    private RtcEngineManager manager;
    private  int uid, elapsed;

    UserJoinedTask(RtcEngineManager manager, int uid, int elapsed)
    {
        this.manager = manager;
        this.uid = uid;
        this.elapsed = elapsed;
    }

    @Override
    public final void run()
    {
        if (
                manager.listenerRef != null && manager.listenerRef.get() != null)
            manager.listenerRef.get().onUserJoined(uid);
    }
}
