/*
 * Wraps the caller's callback for the cancel request: on success it resets the shared apply status
 * to 0 and forwards the message, and failures pass through. Without a caller callback, the status
 * is left untouched.
 */
package com.zalrerex.sdk.rtc;

import com.zalrerex.sdk.event.Callback;
import com.zalrerex.sdk.rtc.entity.RtcInfoRepository;

final class CancelCallback implements Callback<String> {
    private RtcOperator operator;
    private Callback<String> callback;

    CancelCallback(RtcOperator operator, Callback<String> callback) {
        this.operator = operator;
        this.callback = callback;
    }

    @Override
    public void success(String msg) {
        if (callback != null) {
            RtcInfoRepository.getInstance().setUserApplyStatus(0);
            callback.success(msg);
        }
    }

    @Override
    public void failed(String code) {
        if (callback != null) {
            callback.failed(code);
        }
    }
}
