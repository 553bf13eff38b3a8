/*
 * Main-thread task that reports a successful channel join to the listener; only the uid reaches
 * the listener, although the channel and elapsed time are kept too.
 */
package com.zalrerex;

final class JoinChannelTask implements Runnable
{
    private RtcEngineManager manager;
    private String channel;
    private int uid, elapsed;

    JoinChannelTask(RtcEngineManager manager, String channel, int uid, int elapsed)
    {
        this.manager = manager;
        this.channel = channel;
        this.uid = uid;
        this.elapsed = elapsed;
    }

    @Override
    public final void run()
    {
        // The check covers both a listener that was never set and one that has been collected.
        if (
                manager.listenerRef != null && manager.listenerRef.get() != null)
            manager.listenerRef.get().onJoinChannelSuccess(uid);
    }
}
