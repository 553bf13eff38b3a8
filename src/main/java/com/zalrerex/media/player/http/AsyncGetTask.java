/*
 * Runs a blocking HttpClient.httpGet on whichever thread executes it. The result can be null, a
 * status code string or a body, and it goes to the callback if one was given.
 */
package com.zalrerex.media.player.http;

final class AsyncGetTask implements Runnable {
    private HttpClient.HttpCallback callback;
    private String url;
    AsyncGetTask(String url,HttpClient.HttpCallback callback){
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String result = HttpClient.httpGet(url);
        if(callback != null){
            callback.onResult(result);
        }
    }
}
