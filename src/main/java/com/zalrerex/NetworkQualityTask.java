/*
 * Main-thread task that forwards a network quality report to the listener, together with the uid
 * filter below.
 */
package com.zalrerex;

final class NetworkQualityTask implements Runnable
{
    private RtcEngineManager manager;
    private int uid, quality;

    /**
     * quality holds the rxQuality value from RtcEngineManager.onNetworkQuality; txQuality is
     * dropped before this task is built.
     */
    NetworkQualityTask(RtcEngineManager manager, int uid, int quality)
    {
        this.manager = manager;
        this.uid = uid;
        this.quality = quality;
    }

    @Override
    public final void run()
    {
        // only the report for uid 0 (the local user) is forwarded
        if (
                manager.listenerRef != null && manager.listenerRef.get() != null && uid == 0)
            manager.listenerRef.get().onNetworkQuality(quality);
    }
}
