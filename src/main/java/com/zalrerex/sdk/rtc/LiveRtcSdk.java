/*
 * Entry point of the RTC live SDK. It creates a LiveRtcManager, a whiteboard presenter and a video
 * display manager, and hooks the manager to this package's kick, forced-logout and lifecycle
 * listeners. Both constructors end in the four-argument init; the three-argument form takes its
 * context from the PPT container.
 */
package com.zalrerex.sdk.rtc;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zalrerex.sdk.BaseLiveSdk;
import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.event.LiveOperatorsDispatcher;
import com.zalrerex.sdk.log.ZalreRexLogger;
import com.zalrerex.sdk.presenter.WhiteboardPresenterImpl;
import com.zalrerex.sdk.widget.VideoDisplayManager;
import com.zalrerex.sdk.widget.WhiteboardContainer;
import com.zalrerex.utils.SmallRoomCurrentPlayTimeCount;

import org.json.JSONObject;

public class LiveRtcSdk extends BaseLiveSdk<LiveRtcManager> {

    /**
     * Initialized with the field, so it already exists when init hands it to the manager.
     */
    private LiveOperatorsDispatcher operatorsDispatcher = new LiveRtcOperatorsListener(this);

    public LiveRtcSdk(Context context, ViewGroup pptContainer, ViewGroup secondContainer, String accessToken) {
        init(context, pptContainer, secondContainer, accessToken);
    }

    public LiveRtcSdk(ViewGroup pptContainer, ViewGroup secondContainer, String accessToken) {
        init(pptContainer, secondContainer, accessToken);
    }

    // 供同包的监听器调用父类的受保护方法
    void dispatchLiveStart(JSONObject live) {
        super.handleLiveStart(live);
    }

    void setLiving(boolean living) {
        this.living = living;
    }

    /**
     * The PPT container also serves as the desktop container; the second container is not used by
     * this method.
     */
    @Override
    protected final void initContainers(ViewGroup pptContainer, ViewGroup videoContainer) {
        ZalreRexLogger.i("初始化视频白板");
        this.pptContainer = pptContainer;
        this.desktopContainer = pptContainer;
        whiteboardPresenter.setPPTContainer(pptContainer);
        whiteboardPresenter.setWhiteboardLoadFailDrawable(MtConfig.pptLoadFailDrawable);
        whiteboardContainer = new WhiteboardContainer(context, pptContainer);
    }

    public void init(Context context, ViewGroup pptContainer, ViewGroup secondContainer, String accessToken) {
        super.init(context, accessToken);
        ZalreRexLogger.i("直播初始化");
        manager = new LiveRtcManager(this.context);
        whiteboardPresenter = new WhiteboardPresenterImpl(this.context);
        whiteboardPresenter.setPageCommandCallback(this);
        videoDisplayManager = new VideoDisplayManager(this.context, pptContainer);
        // Containers are set up before setDesktopViewContainer runs, so desktopContainer already
        // holds the PPT container when it is handed to the manager.
        initContainers(pptContainer, secondContainer);
        manager.setDesktopViewContainer(desktopContainer);
        // The manager receives the whiteboard presenter and the dispatcher that forwards lifecycle
        // events back to this SDK; the member kick and forced-logout listeners are attached
        // afterwards.
        manager.init(whiteboardPresenter, null, operatorsDispatcher);
        manager.setOnMemberKickListener(new LiveRtcKickListener(this));
        manager.setOnMemberForceoutListener(new LiveRtcForceoutListener(this));
    }

    @Override
    public void init(ViewGroup pptContainer, ViewGroup videoContainer, String accessToken) {
        init(pptContainer.getContext(), pptContainer, videoContainer, accessToken);
    }

    /**
     * Pausing does nothing without an access token or before the SDK has started; otherwise the
     * manager is reset, which runs the RTC teardown, and the play-time counter is stopped.
     */
    @Override
    public void onPause() {
        if (TextUtils.isEmpty(accessToken)) return;
        if (!started) return;
        super.onPause();
        manager.reset();
        SmallRoomCurrentPlayTimeCount.getInstance().stopCount();
    }

    @Override
    public void release() {
        super.release();
        SmallRoomCurrentPlayTimeCount.getInstance().release();
    }

    @Override
    public void reload() {
        // The play-time counter is stopped before the base reload runs.
        SmallRoomCurrentPlayTimeCount.getInstance().stopCount();
        super.reload();
    }
}
