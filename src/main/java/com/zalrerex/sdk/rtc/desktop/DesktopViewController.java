/*
 * Implements IRtcDesktop by taking the local view from RtcController as the desktop view and
 * placing it in a container. startRtcDesktop notifies the switch listener, drops any previous view
 * and fetches a fresh one without adding it. The view is inserted only when scheduleModeSwitch
 * runs in RTC mode. stopRtcDesktop removes the view and posts message 1 one second later, which
 * ModeSwitchHandler on the main looper turns into videoModeSwitchSuccess.
 */
package com.zalrerex.sdk.rtc.desktop;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zalrerex.sdk.log.ZalreRexLogger;
import com.zalrerex.sdk.module.VideoModeType;
import com.zalrerex.sdk.rtc.RtcController;
import com.zalrerex.sdk.rtc.interfaces.IRtcDesktop;
import com.zalrerex.sdk.widget.MtVideoView;
import com.zalrerex.whiteboard.view.WhiteboardView;

/**
 * RTC 桌面分享视图管理 - 将桌面分享的 View 加入/移除容器，管理 UI 切换
 */
public final class DesktopViewController implements IRtcDesktop {

    private ViewGroup container;
    private RtcController viewFactory;
    private View desktopView;
    /**
     * Package-private so ModeSwitchHandler can read it when a message arrives; release sets it to
     * null.
     */
    DesktopSwitchListener switchListener;
    private Handler handler = new ModeSwitchHandler(this, Looper.getMainLooper());

    public DesktopViewController() {}

    public DesktopViewController(ViewGroup container, RtcController viewFactory) {
        this.container = container;
        this.viewFactory = viewFactory;
    }

    public final void removeDesktopView() {
        if (container == null || desktopView == null) {
            return;
        }
        container.setBackgroundColor(Color.TRANSPARENT);
        // removeView is called only when the view is attached; desktopView is cleared either way,
        // so the next start fetches a new one.
        if (container.indexOfChild(desktopView) >= 0) {
            container.removeView(desktopView);
            ZalreRexLogger.i("移除 rtcDesktopVideoView");
        }
        desktopView = null;
    }

    public final void scheduleModeSwitch(int videoMode, long delayMillis) {
        if (handler == null) {
            return;
        }
        // The view is added only in RTC mode and only if not already attached; other modes just
        // post the delayed message.
        if (videoMode == VideoModeType.RTC_MODE && container != null && desktopView != null && container.indexOfChild(desktopView) == -1) {
            int addIndex = 0;
            int count = container.getChildCount();
            if (count > 0) {
                // Scans from the top child down for the last WhiteboardView or MtVideoView and
                // inserts right above it; with none found, it appends. Example: [A, Whiteboard, B]
                // gives index 2; [A, B] gives 2, the end.
                for (int i = count - 1; i >= 0; i--) {
                    View view = container.getChildAt(i);
                    if (view instanceof WhiteboardView || view instanceof MtVideoView) {
                        addIndex = i + 1;
                        break;
                    }
                }
                if (addIndex == 0) {
                    addIndex = count;
                }
            }
            container.addView(desktopView, addIndex);
            container.setBackgroundColor(Color.BLACK);
        }
        // Message 1 is posted in every mode; the delay comes from the caller, 1000 ms when called
        // from stopRtcDesktop.
        handler.sendEmptyMessageDelayed(1, delayMillis);
    }

    public final void setContainer(ViewGroup container) {
        this.container = container;
    }

    public final void setSwitchListener(DesktopSwitchListener listener) {
        this.switchListener = listener;
    }

    public final void setViewFactory(RtcController viewFactory) {
        this.viewFactory = viewFactory;
    }

    public final void release() {
        container = null;
        desktopView = null;
        viewFactory = null;
        switchListener = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public final void startRtcDesktop() {
        ZalreRexLogger.i("开启rtc桌面模式");
        if (switchListener != null) {
            switchListener.startRtcDesktop();
        }
        removeDesktopView();
        if (viewFactory != null) {
            desktopView = viewFactory.getLocalView();
        }
    }

    @Override
    public final void stopRtcDesktop() {
        // With no desktop view the stop is ignored entirely, so the switch listener is not told
        // either.
        if (desktopView == null) {
            return;
        }
        ZalreRexLogger.i("关闭rtc桌面模式");
        if (switchListener != null) {
            switchListener.stopRtcDesktop();
        }
        removeDesktopView();
        scheduleModeSwitch(VideoModeType.CAMERA_MODE, 1000L);
    }

    public interface DesktopSwitchListener {
        void startRtcDesktop();
        void stopRtcDesktop();
        void videoModeSwitchSuccess();
    }
}
