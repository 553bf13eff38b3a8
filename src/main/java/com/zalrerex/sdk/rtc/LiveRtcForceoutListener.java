/*
 * Handles a forced logout of the current member: the SDK's manager is released first, and only
 * then is the live listener, if one is set, told through memberForceout.
 */
package com.zalrerex.sdk.rtc;

import com.zalrerex.sdk.event.OnMemberForceoutListener;
import com.zalrerex.sdk.log.ZalreRexLogger;

final class LiveRtcForceoutListener implements OnMemberForceoutListener {
    private LiveRtcSdk sdk;
    LiveRtcForceoutListener(LiveRtcSdk sdk) { this.sdk = sdk; }
    @Override
    public final void OnMemberForceout() {
        ZalreRexLogger.i("强制退出");
        sdk.manager.release();
        if (sdk.liveListener != null) {
            ZalreRexLogger.d("LiveInListener.memberForceout");
            sdk.liveListener.memberForceout();
        }
    }
}
