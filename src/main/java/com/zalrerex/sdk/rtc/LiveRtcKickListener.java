/*
 * Reacts to the current member being kicked from the course: the SDK's manager is released first,
 * and only after that is the optional live listener told through memberKick.
 */
package com.zalrerex.sdk.rtc;

import com.zalrerex.sdk.event.OnMemberKickListener;
import com.zalrerex.sdk.log.ZalreRexLogger;

final class LiveRtcKickListener implements OnMemberKickListener {
    private LiveRtcSdk sdk;
    LiveRtcKickListener(LiveRtcSdk sdk) {this.sdk = sdk;}
    @Override
    public final void onMemberKick() {
        ZalreRexLogger.i("被踢出课程");
        sdk.manager.release();
        if (sdk.liveListener != null) {
            ZalreRexLogger.i("LiveInListener.memberKick()");
            sdk.liveListener.memberKick();
        }
    }
}
