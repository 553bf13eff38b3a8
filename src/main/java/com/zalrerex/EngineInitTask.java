/*
 * Runnable posted to the engine thread that creates the RTC engine and stores it on that thread.
 * It then configures the engine for live broadcasting with video, game-streaming audio, a log file
 * on external storage and dual streams.
 */
package com.zalrerex;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

final class EngineInitTask implements Runnable
{
    private RtcEngineThread thread;
    private String appId;
    private IRtcEngineEventHandler eventHandler;

    EngineInitTask(RtcEngineThread thread, String appId, IRtcEngineEventHandler eventHandler)
    {
        this.thread = thread;
        this.appId = appId;
        this.eventHandler = eventHandler;
    }

    @Override
    public final void run()
    {
        // A null or empty app id fails fast with an unchecked exception, which is thrown on the
        // engine thread.
        if (TextUtils.isEmpty(appId))
            throw new RuntimeException("rtc appid is null");

        try
        {
            thread.rtcEngine = RtcEngine.create(thread.context, appId, eventHandler);
        }
        catch (Exception ex)
        {
            // Any creation failure is rethrown unchecked, with the full stack trace placed in the
            // message.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(ex));
        }

        // These settings assume creation succeeded, since both failure paths above throw before
        // reaching here.
        thread.rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        thread.rtcEngine.enableVideo();
        thread.rtcEngine.setAudioProfile(
                Constants.AUDIO_PROFILE_DEFAULT,
                Constants.AUDIO_SCENARIO_GAME_STREAMING);
        thread.rtcEngine.setLogFile(Environment.getExternalStorageDirectory() + "/talk_fun_rtc.log");

        // Dual stream mode lets the engine publish both a high-quality and a low-quality video
        // stream.
        thread.rtcEngine.enableDualStreamMode(true);
    }
}
