/*
 * Sends stage requests (apply, cancel, down, media on/off) to the server through HttpClient and
 * finishes each one with a per-action callback. Every request is wrapped twice: HttpResultCallback
 * turns the JSON reply into success or failure, and the action callback updates the shared apply
 * status or asks the StageHandler for the new local entity, which is kept in currentEntity. Down
 * and the four media actions first require apply status 2; otherwise they fail locally and send no
 * request.
 */
package com.zalrerex.sdk.rtc;

import com.zalrerex.sdk.event.Callback;
import com.zalrerex.sdk.http.HttpClient;
import com.zalrerex.sdk.rtc.entity.RtcInfoRepository;
import com.zalrerex.sdk.rtc.entity.RtcUserEntity;
import com.zalrerex.sdk.rtc.interfaces.IRtcOperator;
import com.zalrerex.sdk.rtc.interfaces.MultiMediable;

/**
 * 此类负责对音视频方面的操作 申请上麦，下麦，切换语音模式，视频切换
 */
public final class RtcOperator implements IRtcOperator<String>, MultiMediable<RtcUserEntity> {

    /**
     * Last entity returned by the StageHandler. The media and down callbacks write it and report
     * it to callers, and it keeps its previous value when no handler is set.
     */
    RtcUserEntity currentEntity = null;
    StageHandler stageHandler;

    /**
     * 设置上麦状态处理器
     *
     * @param handler 处理器
     */
    public void setStageHandler(StageHandler handler) {
        this.stageHandler = handler;
    }

    /**
     * mediaType is -1 for apply, cancel and down; the media actions use 1 for open video, 2 for
     * close video, 3 for open audio and 4 for close audio.
     */
    private void sendRequest(String code, int mediaType, Callback<String> callback) {
        HttpClient.request(code, mediaType, new HttpResultCallback(this, callback));
    }

    /**
     * Status 2 is set by RtcController.createLocalVideo, while a successful apply sets 1 and
     * cancel or down set 0, so only a user whose local view was created counts as on stage.
     */
    private static boolean isOnStage() {
        return 2 == RtcInfoRepository.getInstance().getUserApplyStatus();
    }

    @Override
    public void apply(Callback<String> callback) {
        sendRequest("apply", -1, new ApplyCallback(this, callback));
    }

    @Override
    public void cancel(Callback<String> callback) {
        sendRequest("cancel", -1, new CancelCallback(this, callback));
    }

    @Override
    public void down(Callback<RtcUserEntity> callback) {
        if (!isOnStage()) {
            if (callback != null) {
                callback.failed("你已下讲台！");
            }
            return;
        }
        sendRequest("down", -1, new DownCallback(this, callback));
    }

    @Override
    public void openVideo(Callback callback) {
        if (!isOnStage()) {
            if (callback != null) {
                callback.failed("你未上讲台");
            }
            return;
        }
        sendRequest("media", 1, new OpenVideoCallback(this, callback));
    }

    @Override
    public void closeVideo(Callback<RtcUserEntity> callback) {
        if (!isOnStage()) {
            if (callback != null) {
                callback.failed("你未上讲台");
            }
            return;
        }
        sendRequest("media", 2, new CloseVideoCallback(this, callback));
    }

    @Override
    public void openAudio(Callback<RtcUserEntity> callback) {
        if (!isOnStage()) {
            if (callback != null) {
                callback.failed("您未上讲台");
            }
            return;
        }
        sendRequest("media", 3, new OpenAudioCallback(this, callback));
    }

    @Override
    public void closeAudio(Callback<RtcUserEntity> callback) {
        if (!isOnStage()) {
            if (callback != null) {
                callback.failed("你未上讲台");
            }
            return;
        }
        sendRequest("media", 4, new CloseAudioCallback(this, callback));

    }

    /**
     * Forwards straight to the handler without sending a request; it does nothing when no handler
     * is set.
     */
    public void notifySwapVideo() {
        if (stageHandler != null) {
            stageHandler.onSwapVideo();
        }
    }

    public interface StageHandler {
        /**
         * 上麦后,设置音频模式
         *
         * @param isOpen 是否打开麦克风
         */
        RtcUserEntity onSwitchAudio(boolean isOpen);

        /**
         * 上麦后,设置视频模式
         *
         * @param isOpen 是否打开摄像头
         */
        RtcUserEntity onSwitchVideo(boolean isOpen);

        RtcUserEntity onDown();

        void onSwapVideo();
    }
}
