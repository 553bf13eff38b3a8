// Stand-in for the live-class SDK's com.zalrerex.sdk.event.Callback (result of an emitted event).
package com.zalrerex.sdk.event;

public interface Callback<T> {
    void success(T result);

    void failed(String failed);
}
