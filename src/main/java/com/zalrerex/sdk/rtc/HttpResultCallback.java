/*
 * Turns a raw HTTP response body into a string result for the wrapped callback. The body is parsed
 * as JSON. A "code" of "0" passes the "msg" field to success, and any other code passes msg to
 * failed. A transport error, a null body or a read or parse exception also ends in failed.
 */
package com.zalrerex.sdk.rtc;

import com.zalrerex.sdk.event.Callback;
import com.zalrerex.sdk.http.BaseObserver;

import okhttp3.ResponseBody;

import org.json.JSONObject;

final class HttpResultCallback extends BaseObserver<ResponseBody> {
    private Callback<String> callback;

    HttpResultCallback(RtcOperator operator, Callback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        if (callback == null) {
            return;
        }
        callback.failed(e.getMessage());
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        super.onNext(responseBody);
        if (callback == null) {
            return;
        }
        try {
            if (responseBody != null) {
                JSONObject jsonObject = new JSONObject(responseBody.string());
                String code = jsonObject.optString("code", "");
                String msg = jsonObject.optString("msg", "");
                // A missing "code" defaults to an empty string and so counts as failure; for
                // example, {"code":"1","msg":"busy"} calls failed("busy").
                if (code.equals("0")) {
                    callback.success(msg);
                } else {
                    callback.failed(msg);
                }
            } else {
                callback.failed("response is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.failed(e.getMessage());
        }
    }
}
