// Stand-in for iFlytek MSC's com.iflytek.cloud.InitListener (engine init callback).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
