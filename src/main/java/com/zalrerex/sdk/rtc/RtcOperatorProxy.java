package com.zalrerex.sdk.rtc;

import com.zalrerex.sdk.event.Callback;
import com.zalrerex.sdk.rtc.entity.RtcUserEntity;
import com.zalrerex.sdk.rtc.interfaces.IRtcOperator;
import com.zalrerex.sdk.rtc.interfaces.MultiMediable;

/**
 * Forwards stage and media operations to the RTC operator. With no operator, every call returns
 * without doing anything, and the callback is never invoked.
 */
public class RtcOperatorProxy implements IRtcOperator<String>, MultiMediable<RtcUserEntity> {
    private RtcOperator controller;

    public RtcOperatorProxy(RtcOperator controller) {
        this.controller = controller;
    }
    @Override
    public void apply(Callback<String> callback) {
        if (controller == null) return;
        controller.apply(callback);
    }

    @Override
    public void cancel(Callback<String> callback) {
        if (controller == null) return;
        controller.cancel(callback);
    }

    @Override
    public void closeAudio(Callback<RtcUserEntity> callback) {
        if (controller == null) return;
        controller.closeAudio(callback);
    }

    @Override
    public void closeVideo(Callback<RtcUserEntity> callback) {
        if (controller == null) return;
        controller.closeVideo(callback);
    }

    @Override
    public void down(Callback<RtcUserEntity> callback) {
        if (controller == null) return;
        controller.down(callback);
    }

    @Override
    public void openAudio(Callback<RtcUserEntity> callback) {
        if (controller == null) return;
        controller.openAudio(callback);
    }

    @Override
    public void openVideo(Callback<RtcUserEntity> callback) {
        if (controller == null) return;
        controller.openVideo(callback);
    }


    /**
     * Not part of either interface. It asks the operator to notify its swap-video handler.
     */
    public void swapVideo() {
        if (controller == null) return;
        controller.notifySwapVideo();
    }
}
