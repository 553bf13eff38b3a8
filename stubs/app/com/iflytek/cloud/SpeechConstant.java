// Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechConstant (the parameter names the recogniser stand-in reads).
package com.iflytek.cloud;

/**
 * Only the keys read here; the SDK's SpeechConstant defines many more.
 */
public class SpeechConstant {
    public static final String ENGINE_TYPE = "engine_type";
    public static final String RESULT_TYPE = "result_type";
    public static final String AUDIO_FORMAT = "audio_format";
    public static final String ASR_AUDIO_PATH = "asr_audio_path";
    public static final String SAMPLE_RATE = "sample_rate";
    public static final String LANGUAGE = "language";
    public static final String AUDIO_SOURCE = "audio_source";
    public static final String VAD_ENABLE = "vad_enable";
    public static final String VAD_BOS = "vad_bos";
    public static final String VAD_EOS = "vad_eos";
    public static final String KEY_SPEECH_TIMEOUT = "speech_timeout";
}
