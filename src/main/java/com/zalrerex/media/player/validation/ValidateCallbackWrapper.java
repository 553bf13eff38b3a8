/*
 * Adapts a ValidateCallback to HttpClient.HttpCallback, passing the raw response through unchanged
 * and ignoring it when no callback was supplied.
 */
package com.zalrerex.media.player.validation;

import com.zalrerex.media.player.http.HttpClient;

final class ValidateCallbackWrapper implements HttpClient.HttpCallback {
    private UrlValidator.ValidateCallback callback;
    ValidateCallbackWrapper(UrlValidator.ValidateCallback callback){
        this.callback = callback;
    }
    @Override
    public final void onResult(String result) {
        if(callback != null){
            callback.onResult(result);
        }
    }
}
