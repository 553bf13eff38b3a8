/*
 * Fixed stream ids: 1 for the teacher stream, 2 for screen sharing.
 */
package com.zalrerex.sdk.rtc.consts;

public class RtcConfig {
    //老师流id
    public static final int ZHUBO_ID = 1;
    //屏幕分享流id
    public static final int DESKTOP_ID = 2;
}
