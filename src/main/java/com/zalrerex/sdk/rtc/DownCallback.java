/*
 * Completes a step-down request. On success it resets the shared apply status to 0, even when
 * there is no caller callback. It then lets the StageHandler produce the updated entity, stores it
 * as the operator's currentEntity and passes it on. Failures pass through.
 */
package com.zalrerex.sdk.rtc;

import com.zalrerex.sdk.event.Callback;
import com.zalrerex.sdk.rtc.entity.RtcInfoRepository;
import com.zalrerex.sdk.rtc.entity.RtcUserEntity;

final class DownCallback implements Callback<String> {
    private RtcOperator operator;
    private Callback<RtcUserEntity> callback;

    DownCallback(RtcOperator operator, Callback<RtcUserEntity> callback) {
        this.operator = operator;
        this.callback = callback;
    }

    @Override
    public void success(String msg) {
        RtcInfoRepository.getInstance().setUserApplyStatus(0);
        if (operator.stageHandler != null) {
            operator.currentEntity = operator.stageHandler.onDown();
        }
        if (callback != null) {
            callback.success(operator.currentEntity);
        }
    }

    @Override
    public void failed(String msg) {
        if (callback != null) {
            callback.failed(msg);
        }
    }
}
