/*
 * When started, this thread posts a prebuilt form body via HttpClient.httpPost and hands the
 * response to the optional callback; the response is null on failure or on a non-200 status.
 * Exceptions raised here, including any from the callback, are caught and logged, so they do not
 * escape the thread.
 */
package com.zalrerex.media.player.http;

import com.zalrerex.sdk.log.ZalreRexLogger;

final class AsyncPostTask extends Thread {
    private HttpClient.HttpCallback callback;
    private String url;
    private String body ;
    AsyncPostTask(String url,String body,HttpClient.HttpCallback callback){
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try{
            String result = HttpClient.httpPost(url,body);
            if(callback != null){
                callback.onResult(result);
            }
        } catch(Exception e){
            ZalreRexLogger.e(e.getMessage());
            e.printStackTrace();
        }
    }
}
