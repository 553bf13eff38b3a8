/*
 * Bridges live lifecycle events from the manager back to LiveRtcSdk through package-private SDK
 * members. Start runs the base start handling, then the manager's RTC start, then reports the room
 * start time and starts the play-time counter from the elapsed time. Stop clears the whiteboard
 * and marks both the SDK and MtConfig as not living. It then stops the manager, tells the live
 * listener, stops the display and stops the counter.
 */
package com.zalrerex.sdk.rtc;

import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.event.LiveOperatorsDispatcher;
import com.zalrerex.sdk.log.ZalreRexLogger;
import com.zalrerex.sdk.report.StartTimeReporter;
import com.zalrerex.utils.SmallRoomCurrentPlayTimeCount;

import org.json.JSONObject;

final class LiveRtcOperatorsListener implements LiveOperatorsDispatcher {
    private LiveRtcSdk sdk;
    LiveRtcOperatorsListener(LiveRtcSdk sdk) {this.sdk = sdk;}
    @Override
    public final void onInitFail(String message) {
        sdk.handleInitFail(message);
    }

    @Override
    public final void liveStart(JSONObject live) {
        sdk.dispatchLiveStart(live);
        sdk.manager.liveStart();
        // A missing room info is reported as a start time of 0.
        StartTimeReporter.getInstance().reportStartTime(sdk.manager.getRoomInfo() == null ? 0L : sdk.manager.getRoomInfo().getStartTime());
        SmallRoomCurrentPlayTimeCount.getInstance().startCount(sdk.manager.getCurrentPlayTotalTime());
    }

    @Override
    public final void liveStop() {
        ZalreRexLogger.i("停止直播");
        sdk.whiteboardPresenter.clear();
        sdk.setLiving(false);
        MtConfig.isLiving = false;
        if (sdk.manager != null) sdk.manager.liveStop();
        if (sdk.liveListener != null) {
            ZalreRexLogger.d("LiveInListener.liveStop()");
            sdk.liveListener.onLiveStop();
        }
        if (sdk.videoDisplayManager != null) sdk.videoDisplayManager.stopDisplay();
        SmallRoomCurrentPlayTimeCount.getInstance().stopCount();
    }

    @Override
    public final void onInitSuccess() {
        sdk.afterInit();

        if (sdk.liveListener != null) {
            ZalreRexLogger.d("LiveInListener.onLaunch()");
            sdk.liveListener.onLaunch();
        }
    }
}
