// Stand-in for iFlytek MSC's com.iflytek.cloud.ErrorCode (the codes this stand-in reports).
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_NO_SPPECH = 10118;
    public static final int ERROR_AUDIO_RECORD = 20006;
    public static final int ERROR_INVALID_PARAM = 20012;
}
