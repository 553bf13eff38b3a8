/*
 * Turns desktop-share commands into start or stop calls on an IRtcDesktop, with a one-shot
 * deferral. While deferred is set, the next command is not run; it is only recorded as
 * startPending, and the flag is cleared. startDeferredDesktop later replays that start once.
 * Otherwise only type 151 with c "0|2" starts and "2|0" stops.
 */
package com.zalrerex.sdk.rtc.desktop;

import android.text.TextUtils;

import com.zalrerex.sdk.log.ZalreRexLogger;
import com.zalrerex.sdk.rtc.interfaces.IRtcDesktop;

import org.json.JSONObject;

/**
 * RTC 桌面分享控制器 - 根据 cmd 决定开启或关闭桌面分享，支持一次性延迟执行。
 */
public final class DesktopShareController {

    private IRtcDesktop desktop;
    private boolean deferred = false;
    private boolean startPending = false;

    public DesktopShareController() {}

    public DesktopShareController(IRtcDesktop desktop, boolean deferred) {
        this.desktop = desktop;
        this.deferred = deferred;
    }

    public final void startDeferredDesktop() {
        if (startPending && desktop != null) {
            desktop.startRtcDesktop();
            // Cleared after the call, so further calls do nothing until another deferred command
            // sets it again.
            startPending = false;
        }
    }

    public final void setDesktop(IRtcDesktop desktop) {
        this.desktop = desktop;
    }

    public final void handleDesktopCommand(JSONObject data) {
        if (deferred) {
            ZalreRexLogger.i("rtc 桌面分享延迟执行");
            deferred = false;
            String cmd = data.optString("c", "");
            // Example: c "0|2" or any other non-empty value except "2|0" gives true; "2|0" or
            // empty gives false. The t field is not checked in this branch.
            startPending = !TextUtils.isEmpty(cmd) && !"2|0".equals(cmd);
            return;
        }
        if (data == null || desktop == null) {
            return;
        }
        ZalreRexLogger.i("rtcDesktopParser");
        int type = data.optInt("t");
        String cmd = data.optString("c", "");
        if (type != 151 || TextUtils.isEmpty(cmd)) {
            return;
        }
        // Other non-empty c values with type 151 fall through without any call.
        if ("0|2".equals(cmd)) {
            ZalreRexLogger.i("rtc 桌面分享开启");
            desktop.startRtcDesktop();
        } else if ("2|0".equals(cmd)) {
            ZalreRexLogger.i("rtc 桌面分享关闭");
            desktop.stopRtcDesktop();
        }
    }

    public final void setDeferred(boolean deferred) {
        this.deferred = deferred;
    }

    public final void reset() {
        deferred = false;
        startPending = false;
    }
}
