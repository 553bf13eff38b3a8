/*
 * Completes an open-audio request. On server success it asks the operator's StageHandler to switch
 * audio on, stores the returned entity as the operator's currentEntity and passes it to the
 * caller. Without a handler, the previous currentEntity is reported.
 */
package com.zalrerex.sdk.rtc;

import com.zalrerex.sdk.event.Callback;
import com.zalrerex.sdk.rtc.entity.RtcUserEntity;

final class OpenAudioCallback implements Callback<String> {
    private RtcOperator operator;
    private Callback<RtcUserEntity> callback;

    OpenAudioCallback(RtcOperator operator, Callback<RtcUserEntity> callback) {
        this.operator = operator;
        this.callback = callback;
    }

    @Override
    public void success(String msg) {
        if (operator.stageHandler != null) {
            operator.currentEntity = operator.stageHandler.onSwitchAudio(true);
        }
        if (callback != null) {
            callback.success(operator.currentEntity);
        }
    }

    @Override
    public void failed(String code) {
        if (callback != null) {
            callback.failed(code);
        }
    }
}
