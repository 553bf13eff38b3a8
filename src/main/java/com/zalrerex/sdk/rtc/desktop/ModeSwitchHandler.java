/*
 * Main-looper Handler that, on a message with what 1, calls videoModeSwitchSuccess on its owner's
 * switch listener if one is set; other messages are ignored.
 */
package com.zalrerex.sdk.rtc.desktop;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrerex.sdk.log.ZalreRexLogger;

final class ModeSwitchHandler extends Handler {

    private DesktopViewController owner;

    ModeSwitchHandler(DesktopViewController owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg != null && msg.what == 1 && owner.switchListener != null) {
            ZalreRexLogger.i("videoModeSwitchSuccess");
            owner.switchListener.videoModeSwitchSuccess();
        }
    }
}
