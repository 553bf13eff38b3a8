/*
 * Bridges app code and the RTC engine in both directions. Commands are null-guarded here and
 * passed to an RtcEngineThread started in the constructor, which runs them on its own Looper.
 * Engine events come back here because initAppId passes this object as the event handler. Some
 * events are reposted to the main thread as task objects that read listenerRef; others call the
 * listener directly on the engine's callback thread. Until initAppId has run and the engine
 * exists, commands reach the thread but find no engine and return.
 */
package com.zalrerex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.zalrerex.media.control.RtcEventListener;
import com.zalrerex.media.status.StatusCodes;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.lang.ref.WeakReference;

/**
 * Receives engine events and forwards them to a weakly held RtcEventListener; engine commands are
 * handed to a dedicated RtcEngineThread.
 */
public final class RtcEngineManager extends IRtcEngineEventHandler
{

    private RtcEngineThread engineThread;

    /**
     * Package-visible so the posted task classes can read it; the weak reference lets the listener
     * be collected without being unset.
     */
    WeakReference<RtcEventListener> listenerRef;

    /**
     * Application context held weakly; once it is collected, thread creation and view creation are
     * skipped.
     */
    private WeakReference<Context> contextRef;
    private Handler               mainHandler;

    public RtcEngineManager(Context context)
    {
        super();

        this.contextRef = new WeakReference<Context>(context.getApplicationContext());
        // Main-looper handler that moves selected engine callbacks onto the UI thread.
        this.mainHandler  = new Handler(Looper.getMainLooper());

        // Blocks the constructor until the engine thread's handler exists, so later commands can
        // be posted to it.
        ensureEngineThread();
    }

    /**
     * Synchronized so that concurrent callers cannot start two engine threads. If the context is
     * gone, engineThread stays null and every command below becomes a no-op.
     */
    private synchronized void ensureEngineThread()
    {
        if (engineThread == null)
        {
            Context context = contextRef.get();
            if (context != null)
            {
                engineThread = new RtcEngineThread(context.getApplicationContext());
                engineThread.start();
                engineThread.awaitReady();
            }
        }
    }

    /**
     * Returns -1 when there is no thread or no engine yet. Otherwise it calls switchCamera on the
     * caller's thread, not through the engine thread's queue.
     */
    public final int switchCamera()
    {
        return(
                engineThread == null ?
                -1 :
                engineThread.getRtcEngine() == null ?
                -1 :
                engineThread.getRtcEngine().switchCamera()
        );
    }

    /**
     * Returns null when the context is gone or no engine thread exists.
     */
    public final SurfaceView createVideoView(int uid, int prop)
    {
        Context context = contextRef.get();
        if (context != null && engineThread != null)
        {
            // The view is drawn above other surfaces. From another thread, binding is queued to
            // the engine thread, so the view can be returned before the engine uses it.
            SurfaceView view = RtcEngine.CreateRendererView(context.getApplicationContext());
            view.setZOrderOnTop(true);
            view.setZOrderMediaOverlay(true);

            // prop 0 binds the view as local video with local audio muted and local video enabled;
            // StatusCodes.defaultCode binds it to remote user uid; any other value throws.
            if (prop == 0)
            {
                engineThread.setupLocalVideo(
                        new VideoCanvas(view, VideoCanvas.RENDER_MODE_FIT, uid),
                        false,
                        true);
            }
            else if (prop == StatusCodes.defaultCode)
            {
                engineThread.setupRemoteVideo(
                        new VideoCanvas(view, VideoCanvas.RENDER_MODE_FIT, uid));
            }
            else
                throw new RuntimeException("video type is illegal");

            return view;
        }

        return null;
    }

    /**
     * Like the local branch of createVideoView, except that the caller chooses whether local audio
     * is sent and local video is enabled.
     */
    public final SurfaceView createPreviewView(int uid, boolean autoPlayAudio, boolean autoPlayVideo)
    {
        Context context = contextRef.get();
        if (context != null && engineThread != null)
        {
            SurfaceView view = RtcEngine.CreateRendererView(context.getApplicationContext());
            view.setZOrderOnTop(true);
            view.setZOrderMediaOverlay(true);

            engineThread.setupLocalVideo(
                    new VideoCanvas(
                            view,
                            VideoCanvas.RENDER_MODE_FIT,
                            uid),
                    autoPlayAudio,
                    autoPlayVideo);

            return view;
        }

        return null;
    }

    public final void setClientRole(int role)
    {
        if (engineThread == null)
            return;

        engineThread.setClientRole(role);
    }

    /**
     * Only stores the config; it takes effect the next time setClientRole runs on the engine
     * thread.
     */
    public final void setEncoderConfig(VideoEncoderConfiguration config)
    {
        if (engineThread == null || config == null)
            return;

        engineThread.setEncoderConfig(config);
    }

    /**
     * Queues engine creation with this manager as the event handler; RtcEngineThread.initEngine
     * queues it only while no engine exists.
     */
    public final void initAppId(String appid)
    {
        RtcEngine.getSdkVersion();
        if (engineThread == null)
            return;

        engineThread.initEngine(appid, this);
    }

    public final void joinChannel(String token, String roomId, int uid)
    {
        if (engineThread == null)
            return;

        engineThread.joinChannel(token, roomId, uid);
    }

    public final void setLocalVideoEnabled(boolean enabled)
    {
        if (engineThread == null)
            return;

        engineThread.enableLocalVideo(enabled);
    }

    public final void leaveChannel()
    {
        if (engineThread == null)
            return;

        engineThread.leaveChannel();
    }

    public final void setAudioMuted(boolean flag)
    {
        if (engineThread == null)
            return;

        engineThread.muteLocalAudio(flag);
    }

    /**
     * Queued to the engine thread like the other commands.
     */
    public final void destroyEngine()
    {
        if (engineThread == null)
            return;

        // Only the engine is destroyed; the thread keeps looping, so a later initAppId can create
        // a new engine.
        engineThread.destroyRtc();
    }

    public final void setWebInteroperability(boolean flag)
    {
        if (engineThread == null)
            return;

        engineThread.enableWebSdkInteroperability(flag);
    }

    /**
     * A null listener clears the existing weak reference rather than replacing it; a non-null
     * listener replaces any earlier one.
     */
    public final void setListener(RtcEventListener listener)
    {
        if (listener == null)
        {
            if (listenerRef != null)
                listenerRef.clear();
            return;
        }

        listenerRef = new WeakReference<RtcEventListener>(listener);
    }

    /**
     * Connection, error, rejoin and mute events call the listener directly on the engine's
     * callback thread, unlike the posted events.
     */
    @Override
    public final void onConnectionInterrupted()
    {
        if (listenerRef != null && listenerRef.get() != null)
            listenerRef.get().onConnectionInterrupted();
    }

    @Override
    public final void onConnectionLost()
    {
        if (listenerRef != null && listenerRef.get() != null)
            listenerRef.get().onConnectionLost();
    }

    @Override
    public final void onError(int err)
    {
        if (listenerRef != null && listenerRef.get() != null)
            listenerRef.get().onError(err);
    }

    /**
     * Posted to the main thread; width, height and elapsed are dropped.
     */
    @Override
    public final void onFirstLocalVideoFrame(int width, int height, int elapsed)
    {
        mainHandler.post(new FirstLocalVideoTask(this));
    }

    @Override
    public final void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed)
    {
        mainHandler.post(new FirstRemoteVideoTask(this, uid));
    }

    @Override
    public final void onJoinChannelSuccess(String channel, int uid, int elapsed)
    {
        mainHandler.post(new JoinChannelTask(this, channel, uid, elapsed));
    }

    /**
     * Leave, stats and warning callbacks produce no listener call.
     */
    @Override
    public final void onLeaveChannel(RtcStats stat)
    {

    }

    @Override
    public final void onNetworkQuality(int uid, int txQuality, int rxQuality)
    {
        // Only the receive-side quality is forwarded, and NetworkQualityTask then passes on just
        // the report for uid 0.
        mainHandler.post(new NetworkQualityTask(this, uid, rxQuality));
    }

    @Override
    public final void onRejoinChannelSuccess(String channel, int uid, int elapsed)
    {
        if (listenerRef != null && listenerRef.get() != null)
            listenerRef.get().onRejoinChannelSuccess();
    }

    @Override
    public final void onRtcStats(RtcStats stats)
    {

    }

    @Override
    public final void onUserJoined(int uid, int elapsed)
    {
        mainHandler.post(new UserJoinedTask(this, uid, elapsed));
    }

    @Override
    public final void onUserMuteAudio(int uid, boolean flag)
    {
        // The only override that also calls the base handler before notifying the listener.
        super.onUserMuteAudio(uid, flag);

        if (listenerRef != null && listenerRef.get() != null)
            listenerRef.get().onUserMuteAudio(uid, flag);
    }

    @Override
    public final void onUserMuteVideo(int uid, boolean flag)
    {
        if (listenerRef != null && listenerRef.get() != null)
            listenerRef.get().onUserMuteVideo(uid, flag);
    }

    @Override
    public final void onUserOffline(int uid, int reason)
    {
        mainHandler.post(new UserOfflineTask(this, uid, reason));
    }

    @Override
    public final void onWarning(int warn)
    {

    }
}
