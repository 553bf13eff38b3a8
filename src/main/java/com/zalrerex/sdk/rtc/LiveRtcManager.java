/*
 * Builds and drives the co-hosting (RTC) side of a live room on top of BaseLiveManager.
 * onLiveReady reads the current user's camera info from the init data and, when it is present,
 * wires up several parts: an RtcOperator behind a proxy, an RtcController, desktop view and share
 * controllers, and command and award dispatchers. Those parts call back through the anonymous
 * listeners held in fields, which act on rtcManager and forward to app listeners. Auto-apply to go
 * on stage is checked both on socket connect and on channel join, so it reruns on either event.
 * liveStart starts the engine for the current user, and liveStop, reset and release tear state
 * down.
 */
package com.zalrerex.sdk.rtc;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.event.ListenerManager;
import com.zalrerex.sdk.event.OnVideoChangeListener;
import com.zalrerex.sdk.log.ZalreRexLogger;
import com.zalrerex.sdk.module.VideoModeType;
import com.zalrerex.sdk.presenter.BaseLiveManager;
import com.zalrerex.sdk.rtc.consts.ApplyStatus;
import com.zalrerex.sdk.rtc.desktop.DesktopShareController;
import com.zalrerex.sdk.rtc.desktop.DesktopViewController;
import com.zalrerex.sdk.rtc.entity.AwardEntity;
import com.zalrerex.sdk.rtc.entity.RtcInfoRepository;
import com.zalrerex.sdk.rtc.entity.RtcUserEntity;
import com.zalrerex.sdk.rtc.entity.UserCameraInfo;
import com.zalrerex.sdk.rtc.impl.AwardDispatcher;
import com.zalrerex.sdk.rtc.impl.RtcDispatcher;
import com.zalrerex.sdk.rtc.interfaces.OnAwardListener;
import com.zalrerex.sdk.rtc.interfaces.OnRtcStatusListener;
import com.zalrerex.sdk.rtc.interfaces.OnWhiteboardPowerListenter;
import com.zalrerex.sdk.socket.SocketManager;
import com.zalrerex.utils.checkNetUtil.CheckNetSpeed;
import com.zalrerex.whiteboard.util.IdHelper;

import io.socket.emitter.Emitter;

public class LiveRtcManager extends BaseLiveManager {

    /**
     * Stage and camera info for the current user, taken from the init data in onLiveReady and
     * again in liveStart, cleared in stopRtc, and read by both auto-apply checks.
     */
    UserCameraInfo cameraInfo;
    /**
     * Looked up lazily from ListenerManager by the desktop switch callbacks and cached once found;
     * while nothing is registered under that key it stays null and those callbacks do nothing.
     */
    OnVideoChangeListener videoChangeListener;
    /**
     * Created in onLiveReady only when camera info exists; it holds the desktop view and performs
     * mode switches between RTC and desktop.
     */
    DesktopViewController videoModeSwitcher;
    /**
     * Starts in deferred mode so desktop share requests wait until the channel join succeeds;
     * reset by stopRtc.
     */
    DesktopShareController desktopDispatcher;
    /**
     * Must be set through setDesktopViewContainer before onLiveReady to reach the desktop view
     * controller; cleared on release.
     */
    private ViewGroup desktopViewContainer;
    /**
     * Kept so release can unregister the exact listener that the constructor registered on the
     * socket.
     */
    private Emitter.Listener connectListener;
    /**
     * Turns desktop events into video mode callbacks: start reports RTC to desktop, stop reports
     * desktop to RTC, and a finished switch reports onVideoModeChanged.
     */
    private DesktopViewController.DesktopSwitchListener desktopListener = new DesktopViewController.DesktopSwitchListener() {
        @Override
        public void startRtcDesktop() {
            if (videoChangeListener == null) {
                videoChangeListener = (OnVideoChangeListener) ListenerManager.getInstance().getListener(4116);
            }

            if (videoChangeListener != null) {
                videoChangeListener.onVideoModeChanging(VideoModeType.RTC_MODE, VideoModeType.DESKTOP_MODE);
            }
        }


        @Override
        public void stopRtcDesktop() {
            if (videoChangeListener == null) {
                videoChangeListener = (OnVideoChangeListener) ListenerManager.getInstance().getListener(4116);
            }

            if (videoChangeListener != null) {
                videoChangeListener.onVideoModeChanging(VideoModeType.DESKTOP_MODE, VideoModeType.RTC_MODE);
            }
        }

        @Override
        public void videoModeSwitchSuccess() {
            if (videoChangeListener == null) {
                videoChangeListener = (OnVideoChangeListener) ListenerManager.getInstance().getListener(4116);
            }

            if (videoChangeListener != null) {
                videoChangeListener.onVideoModeChanged();
            }
        }

    };

    /**
     * Answers stage actions from RtcOperator by acting on rtcManager; the methods that return an
     * entity return null while rtcManager is null.
     */
    private RtcOperator.StageHandler rtcControlListener = new RtcOperator.StageHandler() {
        @Override
        public RtcUserEntity onDown() {
            if (rtcManager != null) {
                // The local role is switched to audience before the current user's entry is
                // removed, and the removed entity is returned to the operator; MtConfig.xid must
                // parse as an int or NumberFormatException is thrown.
                rtcManager.switchToAudience();
                return rtcManager.removeUser(Integer.parseInt(MtConfig.xid));
            }
            return null;
        }

        @Override
        public void onSwapVideo() {
            if (rtcManager != null) {
                rtcManager.stopPreview();
            }
        }

        @Override
        public RtcUserEntity onSwitchAudio(boolean isOpen) {
            if (rtcManager != null) {
                return rtcManager.setLocalAudio(isOpen);
            }
            return null;
        }

        @Override
        public RtcUserEntity onSwitchVideo(boolean isOpen) {
            if (rtcManager != null) {
                return rtcManager.setLocalVideo(isOpen);
            }
            return null;
        }
    };


    public LiveRtcManager(Context context) {
        super(context);
        // The listener is stored in connectListener inside the same expression, so release can
        // remove this exact instance later.
        SocketManager.getInstance().on("connect_success", connectListener = new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                // Auto-apply needs all of these: autoUp equal to 1, live status "start", a
                // connected socket, the user not already on stage, and a stored apply status other
                // than 2. For example, autoUp 1 with status "stop" skips applying.
                ZalreRexLogger.i("socket connect successed");
                // 满足自动上麦条件时自动申请上麦
                if (cameraInfo != null && cameraInfo.getAutoUp() == 1 && "start".equals(initLiveStatus)
                        && SocketManager.getInstance().connected() && !cameraInfo.isCurrentUserUp() &&
                        RtcInfoRepository.getInstance().getUserApplyStatus() != 2) {
                    ZalreRexLogger.i("auto up Rtc");
                    if (rtcOperatorProxy != null) {
                        // A null callback is passed, so the result of this apply is not reported
                        // back here.
                        rtcOperatorProxy.apply(null);
                    }
                }
            }
        });
    }

    /**
     * Receives the open and close of the co-hosting session from RtcCommandDispatcher and forwards
     * them to rtcStatusListener when it is set.
     */
    private RtcCommandDispatcher.RtcStateListener platformListener = new RtcCommandDispatcher.RtcStateListener() {
        @Override
        public void onOpen() {
            ZalreRexLogger.i(" platform onOpen");
            if (rtcStatusListener != null) {
                rtcStatusListener.onOpen();
            }
        }

        @Override
        public void onClose() {
            ZalreRexLogger.i("platform onClose");
            // On close the apply status goes back to 0, and all on-stage users are cleared before
            // the local user is switched to audience; only then is the app told.
            setUserApplyStatus(0);
            if (rtcManager != null) {
                rtcManager.clearUpUsers();
                rtcManager.switchToAudience();
            }

            if (rtcStatusListener != null) {
                rtcStatusListener.onClose();
            }
        }
    };

    /**
     * The receiver's total score is updated in the controller before the award entity is passed on
     * to the app's award listener.
     */
    private AwardDispatcher.OnInnerAwardListener innerAwardListener = new AwardDispatcher.OnInnerAwardListener() {
        @Override
        public void receive(AwardEntity entity) {
            if (rtcManager != null) {
                rtcManager.updateScore(entity.getToXid(), entity.getScoreTotal());
            }

            if (awardListener != null) {
                awardListener.receiveAward(entity);
            }
        }
    };

    /**
     * Shared teardown for liveStop and reset. It sets the status to "stop", which blocks
     * auto-apply, and zeroes the room start time so getCurrentPlayTotalTime returns 0. It clears
     * cached users, desktop share state, camera info and the stored apply status, and it removes
     * any desktop view.
     */
    private void stopRtc() {
        setInitLiveStatus("stop");
        resetStartTime();
        clearUpUserCacher();
        if (null != desktopDispatcher) desktopDispatcher.reset();
        if (null != cameraInfo) cameraInfo.clear();
        RtcInfoRepository.getInstance().setUserApplyStatus(0);
        if (videoModeSwitcher != null) {
            videoModeSwitcher.removeDesktopView();
        }
    }

    @Override
    protected final void onLiveReady() throws IllegalAccessException {
        // The room action becomes initLiveStatus, which gates auto-apply; without roomInfo the
        // previous value is kept.
        if (roomInfo != null) initLiveStatus = roomInfo.getAction();
        if (null != liveCmdDispatcher) {
            liveCmdDispatcher.setIsCmdSync(false);
            liveCmdDispatcher.setIsInterceptVideoCmd(true);
            //音视频连麦，指定自定义类型
            CheckNetSpeed.getInstance().setType("5");
        }
        // MtConfig.ctype is a static field, so this value is seen by every later reader in the
        // process.
        MtConfig.ctype = 14;
        cameraInfo = liveInitInfo.getUserCameraInfo();
        //保存是否自动上麦
        RtcInfoRepository.getInstance().setAutoUp(cameraInfo != null ? cameraInfo.getAutoUp() : 0);
        // Whiteboard ids are built from the user id plus the current time in milliseconds; for
        // example, xid 1024 at 1700000000000 ms gives "1024_1700000000000".
        IdHelper.setGenerator(new IdHelper.IdGenerator() {
            @Override
            public String generateId(Object... params) {
                return MtConfig.xid + "_" + System.currentTimeMillis();
            }
        });


        // All RTC parts are built only when camera info exists; otherwise an error is logged and
        // the steps after this block still run.
        if (null != cameraInfo) {
            // The raw apply status from camera info is mapped through ApplyStatus.parse before it
            // is stored.
            setUserApplyStatus(ApplyStatus.parse(cameraInfo.getUserApplyStatus()));
            ZalreRexLogger.i("createRtcController");
            rtcOperator = new RtcOperator();
            // Callers reach the operator through the proxy's null checks, and the stage handler
            // set next lets the operator act on rtcManager.
            rtcOperatorProxy = new RtcOperatorProxy(rtcOperator);
            rtcOperator.setStageHandler(rtcControlListener);
            rtcManager = new RtcController(context, liveId, cameraInfo.getVideoProfile());
            videoModeSwitcher = new DesktopViewController();
            // rtcManager also serves as the view factory for desktop views; the container is
            // whatever setDesktopViewContainer stored, possibly null.
            videoModeSwitcher.setViewFactory(rtcManager);
            videoModeSwitcher.setContainer(desktopViewContainer);
            videoModeSwitcher.setSwitchListener(desktopListener);
            desktopDispatcher = new DesktopShareController();
            // Deferred mode holds desktop share starts until onJoinChannelSuccess below turns it
            // off and starts whatever was held.
            desktopDispatcher.setDeferred(true);
            desktopDispatcher.setDesktop(videoModeSwitcher);
            liveCmdDispatcher.setRtcDestopDispatcher(desktopDispatcher);
            // The host and the users already on stage are loaded into the controller from the init
            // data.
            rtcManager.addHostEntity(cameraInfo.getZhuboEntity());
            rtcManager.addUpUserMap(cameraInfo.getUpUserEntityHashMap());

            rtcManager.setChannelListener(new RtcController.ChannelListener() {
                @Override
                public void onJoinChannelSuccess() {
                    // 满足自动上麦条件时自动申请上麦
                    if (cameraInfo != null && cameraInfo.getAutoUp() == 1 && "start".equals(initLiveStatus)
                            && SocketManager.getInstance().connected() && !cameraInfo.isCurrentUserUp() &&
                            RtcInfoRepository.getInstance().getUserApplyStatus() != 2) {
                        ZalreRexLogger.i("auto up Rtc");
                        if (rtcOperatorProxy != null) {
                            rtcOperatorProxy.apply(null);
                        }
                    }
                    //加入频道成功后允许开始桌面共享
                    if (desktopDispatcher != null) {
                        desktopDispatcher.setDeferred(false);
                        desktopDispatcher.startDeferredDesktop();
                    }
                }

                @Override
                public void onDesktopSuccess() {
                    if (videoModeSwitcher != null) {
                        // A successful desktop start schedules a switch to RTC mode with a delay
                        // of 0 ms.
                        videoModeSwitcher.scheduleModeSwitch(VideoModeType.RTC_MODE, 0L);
                    }
                }
            });

            //奖励事件监听
            awardListener = (OnAwardListener) ListenerManager.getInstance().getListener(4103);
            //RTC状态码监听
            rtcStatusListener = (OnRtcStatusListener) ListenerManager.getInstance().getListener(4112);
            //白板权限监听
            whiteboardPowerListener = (OnWhiteboardPowerListenter) ListenerManager.getInstance().getListener(4101);

            //事件分发
            RtcCommandDispatcher rtcCommandDispatcher = new RtcCommandDispatcher();
            // State events go to platformListener, draw permission to drawPowerListener, and user
            // and media events to rtcManager; rtcDispatcher then uses this dispatcher as its
            // parser.
            rtcCommandDispatcher.setStateListener(platformListener);
            rtcCommandDispatcher.setDrawPowerListener(drawPowerListener);
            rtcCommandDispatcher.setUserListener(rtcManager);
            rtcCommandDispatcher.setMediaListener(rtcManager);
            rtcDispatcher = new RtcDispatcher();
            rtcDispatcher.setPlatformParser(rtcCommandDispatcher);
            // Award messages go through innerAwardListener, so scores are updated before the app
            // hears of them.
            awardDispatcher = new AwardDispatcher();
            awardDispatcher.setAwardListener(innerAwardListener);
        } else {
            ZalreRexLogger.e("UserCameraInfo is null");
        }

        // These steps run whether or not camera info existed: the SDK is told that init succeeded,
        // then the start commands are sent.
        if (liveOperatorsDispatcher != null) liveOperatorsDispatcher.onInitSuccess();
        sendStartCommands();
        // The chat list is replayed only on a first load, not on a reload.
        if (!isReload && chatPresenter != null) chatPresenter.dispatchChatList(liveInitInfo.getChatList());
    }

    /**
     * Clears every user cached in the controller; does nothing before the controller exists.
     */
    public void clearUpUserCacher() {
        if (rtcManager != null) {
            rtcManager.clearAll();
        }
    }


    /**
     * 获取当前播放总时间
     */
    public long getCurrentPlayTotalTime() {
        // Returns 0 when there is no room info or the start time is zero; otherwise the difference
        // of the two room times is multiplied by 1000. For example, now 1000 and start 940 give
        // 60000.
        if (getRoomInfo() == null) return 0;
        long nowTime = getRoomInfo().getNowTime();
        long startTime = getRoomInfo().getStartTime();
        if (startTime == 0) return 0;
        return (nowTime - startTime) * 1000;
    }

    /**
     * Needs init data with camera info, otherwise it logs and returns. It refreshes cameraInfo and
     * reports an open session when the status is non-empty and not "stop". It grants draw power to
     * the current user when drawing is allowed, and last it starts the engine with that user's
     * stage entry.
     */
    public void liveStart() {
        if (liveInitInfo == null || liveInitInfo.getUserCameraInfo() == null) {
            ZalreRexLogger.e("liveInitInfo is null or userCameraInfo is null ");
            return;
        }
        cameraInfo = liveInitInfo.getUserCameraInfo();
        if (null != cameraInfo) {
            String status = cameraInfo.getStatus();
            if (!TextUtils.isEmpty(status) && !"stop".equals(status)) {
                if (platformListener != null) platformListener.onOpen();
            }
            if (cameraInfo.getIsDraw() && drawPowerListener != null) {
                drawPowerListener.receiveDrawPower(Integer.parseInt(MtConfig.xid), 1, true);
            }
        }

        liveCmdDispatcher.setIsCmdSync(false);
        liveCmdDispatcher.setIsInterceptVideoCmd(true);
        RtcUserEntity selfUser = this.cameraInfo.getUpUserEntity(Integer.parseInt(MtConfig.xid));
        if (rtcManager != null) {
            rtcManager.initRtcEngine(selfUser);
        }
    }

    /**
     * Clears the camera info in the init data and destroys the engine before the shared stopRtc
     * teardown runs.
     */
    public void liveStop() {
        if (liveInitInfo != null && liveInitInfo.getUserCameraInfo() != null) {
            liveInitInfo.getUserCameraInfo().clear();
        }
        if (rtcManager != null) {
            rtcManager.destroyEngine();
        }
        stopRtc();
    }

    /**
     * A zero start time makes getCurrentPlayTotalTime return 0 until the room info gets a new
     * start time.
     */
    public void resetStartTime() {
        if (getRoomInfo() == null) return;
        getRoomInfo().setStartTime(0);
    }

    @Override
    public void release() {
        SocketManager.getInstance().off("connect_success", connectListener);
        super.release();
        desktopViewContainer = null;
    }

    @Override
    public void reset() {
        // The base reset runs before the RTC teardown in stopRtc; unlike liveStop, this path does
        // not destroy the engine.
        super.reset();
        stopRtc();
    }

    public void setDesktopViewContainer(ViewGroup desktopViewContainer) {
        this.desktopViewContainer = desktopViewContainer;
    }

}
