// Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechRecognizer: "hears" the text of the system property
// speech.text, answers in the cloud's JSON result form and records silence to asr_audio_path.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    public static final String SPEECH_TEXT_PROPERTY = "speech.text";

    private static final int MIN_AUDIO_MILLIS = 500;
    private static final int MILLIS_PER_WORD = 400;

    private static SpeechRecognizer instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;
    private boolean listening;
    private long startedAt;
    private int session;
    private final Runnable autoEnd = this::endSession;

    private SpeechRecognizer() {
    }

    public static synchronized SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        if (instance == null) {
            instance = new SpeechRecognizer();
        }
        if (initListener != null) {
            instance.mainHandler.post(() -> initListener.onInit(ErrorCode.SUCCESS));
        }
        return instance;
    }

    public boolean setParameter(String key, String value) {
        if (key == null) return false;
        if (value == null) params.remove(key);
        else params.put(key, value);
        return true;
    }

    public int startListening(RecognizerListener l) {
        if (l == null) return ErrorCode.ERROR_INVALID_PARAM;
        cancel();
        listener = l;
        listening = true;
        startedAt = SystemClock.uptimeMillis();
        post(l::onBeginOfSpeech);
        mainHandler.postDelayed(autoEnd, sessionLimitMillis());
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        if (listening) endSession();
    }

    /** Ends the session without a result; callbacks not yet delivered are dropped. */
    public void cancel() {
        session++;
        close();
    }

    public boolean destroy() {
        cancel();
        synchronized (SpeechRecognizer.class) {
            if (instance == this) instance = null;
        }
        return true;
    }

    /** With end-point detection on, the session ends by itself once the speech (or the silence before it) is over. */
    private long sessionLimitMillis() {
        long timeout = intParam(SpeechConstant.KEY_SPEECH_TIMEOUT, 60000);
        if ("0".equals(params.get(SpeechConstant.VAD_ENABLE))) return timeout;
        String[] words = spokenWords();
        // The end point comes from the word count rather than from audio as in the SDK: with the
        // defaults, three words end the session after 3*400+1800 = 3000 ms and no words after
        // vad_bos, 5000 ms, both capped by speech_timeout, 60000 ms.
        long vad = words.length == 0
                ? intParam(SpeechConstant.VAD_BOS, 5000)
                : (long) words.length * MILLIS_PER_WORD + intParam(SpeechConstant.VAD_EOS, 1800);
        return Math.min(vad, timeout);
    }

    private void endSession() {
        final RecognizerListener l = listener;
        long recorded = SystemClock.uptimeMillis() - startedAt;
        close();
        if (l == null) return;

        final String[] words = spokenWords();
        SpeechError recordError = writeAudio(Math.max(recorded, Math.max(MIN_AUDIO_MILLIS, words.length * MILLIS_PER_WORD)));

        post(l::onEndOfSpeech);
        if (recordError != null) {
            post(() -> l.onError(recordError));
        } else if (words.length == 0) {
            // This error comes only when speech.text is unset or blank, not from any audio.
            post(() -> l.onError(new SpeechError(ErrorCode.ERROR_NO_SPPECH)));
        } else {
            final RecognizerResult result = new RecognizerResult(toResultJson(words));
            post(() -> l.onResult(result, true));
        }
    }

    private void close() {
        mainHandler.removeCallbacks(autoEnd);
        listening = false;
        listener = null;
    }

    /** Delivers a callback on the main thread, unless the session is cancelled first. */
    private void post(final Runnable callback) {
        final int current = session;
        mainHandler.post(() -> {
            if (session == current) callback.run();
        });
    }

    private static String[] spokenWords() {
        String text = System.getProperty(SPEECH_TEXT_PROPERTY);
        if (text == null || text.trim().isEmpty()) return new String[0];
        return text.trim().split("\\s+");
    }

    private static String toResultJson(String[] words) {
        try {
            JSONArray ws = new JSONArray();
            for (int i = 0; i < words.length; i++) {
                JSONObject cw = new JSONObject().put("sc", 0).put("w", words[i]);
                ws.put(new JSONObject().put("bg", i).put("cw", new JSONArray().put(cw)));
            }
            return new JSONObject()
                    .put("sn", 1)
                    .put("ls", true)
                    .put("bg", 0)
                    .put("ed", 0)
                    .put("ws", ws)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Records the session's audio (silence) to the file named by asr_audio_path, as WAV or raw PCM. */
    private SpeechError writeAudio(long millis) {
        String path = params.get(SpeechConstant.ASR_AUDIO_PATH);
        if (TextUtils.isEmpty(path)) return null;
        int sampleRate = intParam(SpeechConstant.SAMPLE_RATE, 16000);
        boolean wav = !"pcm".equalsIgnoreCase(params.get(SpeechConstant.AUDIO_FORMAT));
        // The byte count of the silence, 16-bit mono: 16000 Hz for 3000 ms gives 96000 bytes,
        // rounded down to an even count; the SDK saves the audio it recorded instead.
        int dataLength = (int) (sampleRate * 2L * millis / 1000) & ~1;
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) return new SpeechError(ErrorCode.ERROR_AUDIO_RECORD);
        try (OutputStream out = new FileOutputStream(file)) {
            if (wav) out.write(wavHeader(sampleRate, dataLength));
            out.write(new byte[dataLength]);
            return null;
        } catch (IOException e) {
            return new SpeechError(ErrorCode.ERROR_AUDIO_RECORD, e.getMessage());
        }
    }

    /** RIFF/WAVE header for mono 16-bit PCM. */
    private static byte[] wavHeader(int sampleRate, int dataLength) {
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, 36 + dataLength);
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, 1);
        putInt(h, 24, sampleRate);
        putInt(h, 28, sampleRate * 2);
        putShort(h, 32, 2);
        putShort(h, 34, 16);
        putAscii(h, 36, "data");
        putInt(h, 40, dataLength);
        return h;
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) b[at + i] = (byte) s.charAt(i);
    }

    private static void putInt(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) b[at + i] = (byte) (v >> (8 * i));
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    private int intParam(String key, int fallback) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
