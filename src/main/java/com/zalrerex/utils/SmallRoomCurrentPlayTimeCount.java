/*
 * Counts playback time in milliseconds on a single-thread scheduler and reports the running total
 * to a listener on the UI thread. A lazily created singleton fetches the listener from
 * ListenerManager once, in its constructor. release() stops counting and drops the instance, so
 * the next getInstance() builds a new one and fetches the listener again. startCount() first
 * cancels any previous run, leaving one scheduler at a time.
 */
package com.zalrerex.utils;

import com.zalrerex.sdk.event.ListenerManager;
import com.zalrerex.sdk.event.OnLiveDurationListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 播放时长计时：每秒累加一次，并在主线程回调 OnLiveDurationListener
 */
public class SmallRoomCurrentPlayTimeCount {

    private static SmallRoomCurrentPlayTimeCount mSmallRoomCurrentPlayTimeCount;
    Object locked = new Object();
    OnLiveDurationListener onLiveDurationListener;
    long totalTime;
    private ScheduledFuture<?> countFuture;
    private ScheduledExecutorService scheduledPool;

    private SmallRoomCurrentPlayTimeCount() {
        onLiveDurationListener = (OnLiveDurationListener) ListenerManager.getInstance().getListener(4104);
    }

    public static SmallRoomCurrentPlayTimeCount getInstance() {
        if (mSmallRoomCurrentPlayTimeCount == null) {
            mSmallRoomCurrentPlayTimeCount = new SmallRoomCurrentPlayTimeCount();
        }
        return mSmallRoomCurrentPlayTimeCount;
    }

    public void release() {
        stopCount();
        onLiveDurationListener = null;
        mSmallRoomCurrentPlayTimeCount = null;
    }


    public void startCount(long time) {
        stopCount();
        // Set after stopCount(), which zeroes the total; e.g. startCount(5000) reports 6000 after
        // about 2 s, then 7000, 8000 each second.
        totalTime = time;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (locked) {
                    totalTime += 1000;
                    // The UI runnable reads totalTime when it runs, not when it was posted.
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (onLiveDurationListener != null) {
                                onLiveDurationListener.onTime(totalTime);
                            }
                        }
                    });
                }
            }
        };
        scheduledPool = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes after 2000 ms, then one every 1000 ms.
        countFuture = scheduledPool.scheduleAtFixedRate(runnable, 2000, 1000, TimeUnit.MILLISECONDS);
    }

    public void stopCount() {
        if (countFuture != null) {
            // cancel(true) interrupts a tick in progress; the pool is shut down only when a future
            // existed.
            countFuture.cancel(true);
            if (scheduledPool != null) {
                scheduledPool.shutdownNow();
            }
        }
        // Reset runs even when nothing was counting.
        totalTime = 0;
        countFuture = null;
        scheduledPool = null;
    }
}
