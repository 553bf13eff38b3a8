/*
 * Runs the RTC engine on its own Looper thread. run prepares the Looper, creates the
 * RtcMessageHandler and then sets ready, which awaitReady spins on. Each public command checks
 * whether it is on this thread; if not, it wraps its arguments in a Message whose what code
 * handleMessage routes back to the same method. Once on this thread, commands act on rtcEngine,
 * which EngineInitTask fills and destroyRtc or release clear, and they return quietly while it is
 * null. Because the handler only exists after run starts, callers must wait on awaitReady before
 * posting anything.
 */
package com.zalrerex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.zalrerex.whiteboard.presenter.watch.ImageLoader;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public final class RtcEngineThread extends Thread
{
    /**
     * Created in run on this thread, so it is null until ready becomes true.
     */
    private RtcMessageHandler handler;

    final Context context;
    /**
     * Package-visible so EngineInitTask can assign it. It is written on this thread, but
     * getRtcEngine hands it to any caller.
     */
    RtcEngine rtcEngine;

    /**
     * Applied by setClientRole. When none has been set, setClientRole creates and keeps a 320x240,
     * 15 fps, adaptive-orientation config.
     */
    private VideoEncoderConfiguration encoderConfig;

    /**
     * Volatile because awaitReady reads it from another thread while run sets it here.
     */
    private volatile boolean ready;
    private ImageLoader imageLoader;

    public RtcEngineThread(Context context)
    {
        super();

        this.context = context;
        imageLoader = new ImageLoader();
    }

    /**
     * Only posts creation and returns the current field, so the first call returns null and the
     * engine appears later, when the task runs. Nothing is posted while an engine exists.
     */
    public final RtcEngine initEngine(String appid, IRtcEngineEventHandler eventHandler)
    {
        if (rtcEngine == null)
            handler.post(new EngineInitTask(this, appid, eventHandler));

        return rtcEngine;
    }

    /**
     * Waits in 20 ms sleeps. An interrupt is printed and waiting goes on, so this returns only
     * after run has set ready.
     */
    public final void awaitReady()
    {
        while (!ready)
        {
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    public final void setClientRole(int role)
    {
        if (Thread.currentThread() != this)
        {
            // The role is boxed into an Object array, and the 0x2012 case casts it back to int.
            Message message = new Message();
            message.what = 0x2012;
            message.obj = new Object[]{role};

            handler.sendMessage(message);
            return;
        }

        if (rtcEngine == null)
            return;

        if (encoderConfig == null)
        {
            encoderConfig = new VideoEncoderConfiguration(
                    VideoEncoderConfiguration.VD_320x240,
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                    0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);
        }

        // The encoder config is applied before the role on every call, so a config stored by
        // setEncoderConfig takes effect on the next role change.
        rtcEngine.setVideoEncoderConfiguration(encoderConfig);
        rtcEngine.setClientRole(role);
    }

    public final void setupRemoteVideo(VideoCanvas view)
    {
        if (Thread.currentThread() != this)
        {
            Message message = new Message();
            message.what = 0x2020;
            message.obj = view;

            handler.sendMessage(message);
            return;
        }

        if (rtcEngine == null)
            return;

        rtcEngine.setupRemoteVideo(view);
    }

    public final void setupLocalVideo(VideoCanvas view, boolean autoPlayAudio, boolean autoPlayVideo)
    {
        if (Thread.currentThread() != this)
        {
            Message message = new Message();
            message.what = 0x2018;
            // The two flags are autoboxed into the array, and the 0x2018 case unboxes them.
            message.obj = new Object[]{view, autoPlayAudio, autoPlayVideo};

            handler.sendMessage(message);
            return;
        }

        if (rtcEngine == null)
            return;

        rtcEngine.setupLocalVideo(view);
        // Local audio is muted when autoPlayAudio is false; local video capture follows
        // autoPlayVideo.
        rtcEngine.muteLocalAudioStream(!autoPlayAudio);
        rtcEngine.enableLocalVideo(autoPlayVideo);
    }

    /**
     * Unlike the other commands, this runs on the caller's thread and only stores the value;
     * nothing reaches the engine until setClientRole runs.
     */
    public final void setEncoderConfig(VideoEncoderConfiguration encoderConfig)
    {
        this.encoderConfig = encoderConfig;
    }

    public final void joinChannel(String token, String roomId, int uid)
    {
        if (Thread.currentThread() != this)
        {
            Message message = new Message();
            message.what = 0x2010;
            // Token and room id travel in a String array, and the uid travels in arg1.
            message.obj = new String[]{token, roomId};
            message.arg1 = uid;

            handler.sendMessage(message);
            return;
        }

        if (rtcEngine == null)
            return;

        rtcEngine.joinChannel(token, roomId, "", uid);
    }

    public final void enableWebSdkInteroperability(boolean flag)
    {
        if (Thread.currentThread() != this)
        {
            Message message = new Message();
            message.what = 0x2016;
            message.obj = flag;

            handler.sendMessage(message);
            return;
        }

        if (rtcEngine == null)
            return;

        rtcEngine.enableWebSdkInteroperability(flag);
    }

    /**
     * With flag true, binds the view in hidden render mode and starts the local preview; with flag
     * false, stops the preview.
     */
    public final void previewVideo(boolean flag, SurfaceView view, int uid)
    {
        if (Thread.currentThread() != this)
        {
            Message message = new Message();
            message.what = 0x2014;
            message.obj = new Object[]{flag, view, uid};

            handler.sendMessage(message);
            return;
        }

        if (rtcEngine == null)
            return;

        if (flag)
        {
            rtcEngine.setupLocalVideo(
                    new VideoCanvas(
                            view,
                            VideoCanvas.RENDER_MODE_HIDDEN,
                            uid));
            rtcEngine.startPreview();
        }
        else
        {
            rtcEngine.stopPreview();
        }
    }

    public final void leaveChannel()
    {
        if (Thread.currentThread() != this)
        {
            Message msg = new Message();
            msg.what = 0x2011;
            handler.sendMessage(msg);
            return;
        }

        if (rtcEngine != null)
            rtcEngine.leaveChannel();
    }

    public final void enableLocalVideo(boolean flag)
    {
        if (Thread.currentThread() != this)
        {
            Message msg = new Message();
            msg.what = 0x2022;
            msg.obj = flag;
            handler.sendMessage(msg);
            return;
        }

        if (rtcEngine != null)
            rtcEngine.enableLocalVideo(flag);
    }

    public final RtcEngine getRtcEngine()
    {
        return rtcEngine;
    }

    public final void muteLocalAudio(boolean flag)
    {
        if (Thread.currentThread() != this)
        {
            Message msg = new Message();
            msg.what = 0x2024;
            msg.obj = flag;
            handler.sendMessage(msg);
            return;
        }

        if (rtcEngine != null)
            rtcEngine.muteLocalAudioStream(flag);
    }

    /**
     * Destroys the engine on the engine thread and clears rtcEngine; the Looper keeps running,
     * release does the full shutdown.
     */
    public final void destroyRtc()
    {
        if (Thread.currentThread() != this)
        {
            handler.sendEmptyMessage(0x2026);
            return;
        }

        if (rtcEngine != null)
        {
            // The field is cleared first, so commands handled afterwards find no engine and
            // return.
            rtcEngine = null;
            RtcEngine.destroy();
        }
    }

    /**
     * Full shutdown on this thread. quitSafely ends the loop after messages already due; detaching
     * the handler makes those remaining messages no-ops; then the engine is destroyed.
     */
    public final void release()
    {
        if (Thread.currentThread() != this)
        {
            handler.sendEmptyMessage(0x1010);
            return;
        }

        ready = false;
        Looper loop = Looper.myLooper();
        loop.quitSafely();

        rtcEngine = null;
        handler.detach();

        RtcEngine.destroy();
    }

    @Override
    public final void run()
    {
        // Order matters: the Looper must exist before the Handler is built, and ready is set only
        // after the handler is assigned, so awaitReady returns with a usable handler.
        Looper.prepare();

        handler = new RtcMessageHandler(this);
        ready = true;

        Looper.loop();
    }

    /**
     * Dispatches queued commands by what code back into the owner's methods. Those methods now run
     * on the engine thread, so they act directly instead of posting again.
     */
    static final class RtcMessageHandler extends Handler
    {
        private RtcEngineThread owner;
        
        RtcMessageHandler(RtcEngineThread owner)
        {
            this.owner = owner;
        }


        /**
         * After this, handleMessage drops every message.
         */
        public final void detach()
        {
            owner = null;
        }


        @Override
        public final void handleMessage(Message msg)
        {
            if (owner == null)
                return;

            switch (msg.what)
            {
                // Sent by release from another thread.
                case 0x1010:
                {
                    //exit
                    owner.release();
                    break;
                }
                case 0x2010:
                {
                    String[] obj = (String[]) msg.obj;
                    owner.joinChannel(obj[0], obj[1], msg.arg1);
                    break;
                }
                case 0x2011:
                {
                    //退出频道
                    owner.leaveChannel();
                    break;
                }
                case 0x2012:
                {
                    //上麦下麦
                    Object[] obj = (Object[]) msg.obj;
                    // Unboxes the Integer role stored by setClientRole.
                    owner.setClientRole(
                            (int) obj[0]);
                    break;
                }
                case 0x2014:
                {
                    Object[] obj = (Object[]) msg.obj;

                    owner.previewVideo(
                            (boolean) obj[0],
                            (SurfaceView) obj[1],
                            (int) obj[2]);
                    break;
                }
                case 0x2016:
                {
                    boolean obj = (boolean) msg.obj;
                    owner.enableWebSdkInteroperability(obj);
                    break;
                }
                case 0x2018:
                {
                    Object[] obj = (Object[]) msg.obj;
                    owner.setupLocalVideo(
                            (VideoCanvas) obj[0],
                            (boolean) obj[1],
                            (boolean) obj[2]);
                    break;
                }
                case 0x2022:
                {
                    boolean obj = (boolean) msg.obj;
                    owner.enableLocalVideo(obj);
                    break;
                }
                case 0x2024:
                {
                    boolean obj = (boolean) msg.obj;
                    owner.muteLocalAudio(obj);
                    break;
                }
                case 0x2020:
                {
                    VideoCanvas obj = (VideoCanvas) msg.obj;
                    owner.setupRemoteVideo(obj);
                    break;
                }
                case 0x2026:
                {
                    owner.destroyRtc();
                    break;
                }
            }
        }
    }
}
