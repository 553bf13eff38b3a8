// Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechError (error code with its description).
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode) {
        this(errorCode, describe(errorCode));
    }

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return description + "(错误码:" + errorCode + ")";
    }

    /**
     * Only three codes get their own text here; the SDK describes many more.
     */
    private static String describe(int code) {
        switch (code) {
            case ErrorCode.ERROR_NO_SPPECH:
                return "您好像没有说话哦.";
            case ErrorCode.ERROR_AUDIO_RECORD:
                return "录音失败.";
            case ErrorCode.ERROR_INVALID_PARAM:
                return "无效的参数.";
            default:
                return "未知错误.";
        }
    }
}
