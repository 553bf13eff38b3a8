/*
 * Forwards each stage and media call to a wrapped RtcOperator, and each call does nothing when the
 * operator is null. Callbacks are passed through unchanged, so results arrive however RtcOperator
 * reports them. swapVideo is the one method outside the two implemented interfaces, and it maps to
 * notifySwapVideo.
 */
package com.zalrerex.sdk.rtc;

import com.zalrerex.sdk.event.Callback;
import com.zalrerex.sdk.rtc.entity.RtcUserEntity;
import com.zalrerex.sdk.rtc.interfaces.IRtcOperator;
import com.zalrerex.sdk.rtc.interfaces.MultiMediable;

public class RtcOperatorProxy implements IRtcOperator<String>, MultiMediable<RtcUserEntity> {
    private RtcOperator operator;

    public RtcOperatorProxy(RtcOperator operator) {
        this.operator = operator;
    }
    @Override
    public void apply(Callback<String> callback) {
        // With a null operator the callback is never invoked, so a caller waiting on it gets no
        // answer at all.
        if (operator == null) return;
        operator.apply(callback);
    }

    @Override
    public void cancel(Callback<String> callback) {
        if (operator == null) return;
        operator.cancel(callback);
    }

    @Override
    public void closeAudio(Callback<RtcUserEntity> callback) {
        if (operator == null) return;
        operator.closeAudio(callback);
    }

    @Override
    public void closeVideo(Callback<RtcUserEntity> callback) {
        if (operator == null) return;
        operator.closeVideo(callback);
    }

    @Override
    public void down(Callback<RtcUserEntity> callback) {
        if (operator == null) return;
        operator.down(callback);
    }

    @Override
    public void openAudio(Callback<RtcUserEntity> callback) {
        if (operator == null) return;
        operator.openAudio(callback);
    }

    @Override
    public void openVideo(Callback<RtcUserEntity> callback) {
        if (operator == null) return;
        operator.openVideo(callback);
    }


    public void swapVideo() {
        if (operator == null) return;
        operator.notifySwapVideo();
    }
}
