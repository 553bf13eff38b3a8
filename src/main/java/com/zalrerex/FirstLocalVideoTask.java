/*
 * Main-thread task that tells the listener the first local video frame has arrived, provided the
 * weakly held listener is still set and not collected.
 */
package com.zalrerex;

final class FirstLocalVideoTask implements Runnable
{
    private  RtcEngineManager manager;

    FirstLocalVideoTask(RtcEngineManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final void run()
    {
        if (
                manager.listenerRef != null && manager.listenerRef.get() != null)
            manager.listenerRef.get().onFirstLocalVideoFrame();
    }
}
