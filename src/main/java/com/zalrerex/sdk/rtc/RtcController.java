/*
 * Coordinates the RTC engine, the cache of on-stage users and the app-level listeners. The
 * constructor only stores state and looks up listeners. initRtcEngine creates the engine and
 * starts loading room data asynchronously; RtcInitCallback then sets initialized and drains
 * pendingUsers. Stage events from the command dispatcher (up, down, kicked, media status) update
 * userCacher, switch the local engine role or media, and notify listeners. Engine events such as
 * join, user joined, offline and errors arrive through RtcEventListener. A view requested before
 * initialization gets a blank SurfaceView, and the user is queued in pendingUsers so a real view
 * is built later.
 */
package com.zalrerex.sdk.rtc;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.zalrerex.RtcEngineHandler;
import com.zalrerex.media.control.RtcEventListener;
import com.zalrerex.media.status.StatusCodes;
import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.event.ErrorEvent;
import com.zalrerex.sdk.event.ListenerManager;
import com.zalrerex.sdk.log.ZalreRexLogger;
import com.zalrerex.sdk.model.RtcModel;
import com.zalrerex.sdk.rtc.consts.RtcConfig;
import com.zalrerex.sdk.rtc.entity.RtcInfoRepository;
import com.zalrerex.sdk.rtc.entity.RtcUserCacher;
import com.zalrerex.sdk.rtc.entity.RtcUserEntity;
import com.zalrerex.sdk.rtc.entity.VideoProfile;
import com.zalrerex.sdk.rtc.interfaces.OnRtcErrorListener;
import com.zalrerex.sdk.rtc.interfaces.OnRtcMediaStatusListener;
import com.zalrerex.sdk.rtc.interfaces.OnRtcMemberListener;
import com.zalrerex.sdk.rtc.interfaces.OnRtcStatusListener;
import com.zalrerex.utils.checkNetUtil.CheckNetSpeed;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 此类负责对音视频的整体控制
 */
public final class RtcController implements RtcCommandDispatcher.UserListener, RtcCommandDispatcher.MediaStatusListener, RtcEventListener {

    /**
     * Cache of stage users looked up by uid; almost every user and media event reads or updates
     * it.
     */
    private RtcUserCacher userCacher;
    /**
     * Package-visible so RtcInitCallback can configure it. It is null before initRtcEngine and
     * after destroyEngine, so uses here check for null first.
     */
    RtcEngineHandler rtcEngine;
    private String roomId; //房间号
    private ChannelListener channelListener;
    private OnRtcMediaStatusListener mediaStatusListener;
    private OnRtcMemberListener memberListener;
    private OnRtcStatusListener statusListener;
    private Context context;
    /**
     * Users whose view was requested before initialization. RtcInitCallback drains it once
     * initialized, and destroyEngine clears it.
     */
    ConcurrentLinkedQueue<RtcUserEntity> pendingUsers;
    VideoProfile videoProfile;
    OnRtcErrorListener errorListener;
    private boolean autoRelease;
    /**
     * Set true only by RtcInitCallback after room data arrives, and reset by destroyEngine;
     * volatile so a change made on one thread is visible on others.
     */
    volatile boolean initialized;

    public RtcController(Context context, String roomId, VideoProfile videoProfile) {
        userCacher = new RtcUserCacher();
        autoRelease = false;
        initialized = false;
        this.roomId = roomId;
        this.context = context;
        this.videoProfile = videoProfile;
        pendingUsers = new ConcurrentLinkedQueue<>();
        // Listeners are fetched once here by numeric key and never reassigned, so a listener
        // registered later is not seen by this controller.
        errorListener = (OnRtcErrorListener) ListenerManager.getInstance().getListener(4099);
        memberListener = (OnRtcMemberListener) ListenerManager.getInstance().getListener(4114);
        mediaStatusListener = (OnRtcMediaStatusListener) ListenerManager.getInstance().getListener(4100);
        statusListener = (OnRtcStatusListener) ListenerManager.getInstance().getListener(4112);
    }

    public void setChannelListener(ChannelListener channelListener) {
        this.channelListener = channelListener;
    }

    /**
     * 初始化rtcEngine
     */
    public void initRtcEngine(RtcUserEntity rtcUserEntity) {
        // The engine is reused across calls, but room data is requested every time, so a repeat
        // call triggers another RtcInitCallback.
        if (rtcEngine == null) {
            rtcEngine = new RtcEngineHandler(context);
            rtcEngine.setEventHandler(this);
        }
        // A non-null rtcUserEntity means the local user is already on stage, and RtcInitCallback
        // then builds the local view for it.
        new RtcModel().initRtcData(roomId, new RtcInitCallback(this, rtcUserEntity));
    }

    /**
     * 添加上麦成员 entityMap
     *
     * @param entityMap 上麦用户集合
     */
    public void addUpUserMap(Map<Integer, RtcUserEntity> entityMap) {
        if (userCacher != null && entityMap != null) {
            userCacher.addUpUserMap(entityMap);
        }
    }

    public void addHostEntity(RtcUserEntity rtcUserEntity) {
        if (userCacher == null || rtcUserEntity == null) {
            return;
        }
        userCacher.addZhuboEntity(rtcUserEntity);
    }

    /**
     * 下麦时是否释放引擎，否则切换为观众
     * 默认为false
     */
    public void setAutoRelease(boolean autoRelease) {
        this.autoRelease = autoRelease;
    }

    /**
     * 离开频道，释放引擎
     */
    public void release() {
        ZalreRexLogger.i("RtcController release");
        // Cached users are cleared first, and autoRelease is reset to its default before the
        // engine is torn down.
        clearAll();
        autoRelease = false;
        destroyEngine();
    }

    public void destroyEngine() {
        if (rtcEngine == null) {
            return;
        }
        // Resets initialized and drops queued users so a later initRtcEngine starts from scratch;
        // the engine leaves the channel before it is destroyed and nulled.
        initialized = false;
        pendingUsers.clear();
        rtcEngine.leaveChannel();
        rtcEngine.destroy();
        rtcEngine = null;
    }

    /**
     * Caches the user and reports onUp with a null view, unlike onUp below, which builds a
     * SurfaceView.
     */
    public void notifyUserUp(RtcUserEntity rtcUserEntity) {
        ZalreRexLogger.i("onUp");
        if (rtcUserEntity == null) {
            ZalreRexLogger.e("onUp :rtcUserEntity is null");
            return;
        }
        addUpUser(rtcUserEntity);
        if (null != memberListener) {
            memberListener.onUp(rtcUserEntity, null);
        }
    }

    /**
     * 添加上麦用户
     *
     * @param rtcUserEntity 上麦人实体
     */
    public void addUpUser(RtcUserEntity rtcUserEntity) {
        if (userCacher == null || rtcUserEntity == null) {
            return;
        }
        userCacher.addUpUser(rtcUserEntity);
    }

    public RtcUserEntity removeUser(int uid) {
        return userCacher.remove(uid);
    }

    /**
     * 切换为观众
     */
    public void switchToAudience() {
        if (rtcEngine != null) {
            ZalreRexLogger.i("switchAudience：角色转换");
            // Role 2 is the one used when stepping down; createLocalVideo and RtcInitCallback use
            // role 1 for an on-stage user.
            rtcEngine.setClientRole(2);
        }
    }

    /**
     * 更新上麦人画笔权限
     */
    public RtcUserEntity updateDrawPower(int xid, int drawPower) {
        return userCacher.updateDrawPower(xid, drawPower);
    }

    /**
     * 更新上麦人分数
     */
    public void updateScore(int xid, int score) {
        userCacher.updateScore(xid, score);
    }

    @Override
    public void onDown(boolean isMeOp, RtcUserEntity rtcUserEntity) {
        ZalreRexLogger.i("onDown");
        if (rtcUserEntity == null) {
            ZalreRexLogger.e("onDown :rtcUserEntity is null");
            return;
        }
        removeUser(rtcUserEntity.getXid());
        if (isMeOp) {
            RtcInfoRepository.getInstance().setUserApplyStatus(0);
            if (autoRelease) {
                destroyEngine();
            } else {
                switchToAudience();
            }
        }
        if (memberListener != null) {
            memberListener.onDown(rtcUserEntity);
        }
    }

    @Override
    public void onUp(boolean isMeOp, RtcUserEntity rtcUserEntity) {
        ZalreRexLogger.i("onUp");
        if (rtcUserEntity == null) {
            ZalreRexLogger.e("onUp :rtcUserEntity is null");
            return;
        }
        addUpUser(rtcUserEntity);
        if (rtcEngine == null) {
            ZalreRexLogger.e("onUp :rtcEngineHandler is null");
            return;
        }
        if (isMeOp) {
            createLocalVideo(rtcUserEntity);
        } else {
            boolean found = userCacher.isUserUp(rtcUserEntity.getXid());
            if (found) {
                createRemoteVideo(rtcUserEntity);
            }
        }
    }

    @Override
    public void onKicked(boolean isMeOp, RtcUserEntity rtcUserEntity) {
        ZalreRexLogger.i("onKicked");
        if (rtcUserEntity == null) {
            ZalreRexLogger.e("onKicked :rtcUserEntity is null");
            return;
        }
        removeUser(rtcUserEntity.getXid());
        if (isMeOp) {
            RtcInfoRepository.getInstance().setUserApplyStatus(0);
            if (autoRelease) {
                destroyEngine();
            } else {
                switchToAudience();
            }
        }
        if (memberListener != null) {
            memberListener.onKick(rtcUserEntity);
        }
    }

    @Override
    public void onVideoStatus(int uid, boolean isMine, int status) {
        ZalreRexLogger.i("onVideoOpen:uid=" + uid);
        if (isMine && rtcEngine != null) {
            rtcEngine.setVideoEnabled(true);
        }

        if (userCacher == null) {
            return;
        }
        RtcUserEntity rtcUserEntity = userCacher.updateVideo(uid, status);
        if (rtcUserEntity == null) {
            ZalreRexLogger.e(" rtcUserEntity is null");
            return;
        }
        if (mediaStatusListener != null) {
            mediaStatusListener.onVideoOpen(rtcUserEntity);
        }
    }

    @Override
    public void onAudioStatus(int uid, boolean isMine, int status) {
        ZalreRexLogger.i("onAudioOpen:uid=" + uid);
        if (isMine && rtcEngine != null) {
            rtcEngine.setAudioEnabled(false);
        }
        if (userCacher == null) {
            return;
        }
        RtcUserEntity rtcUserEntity = userCacher.updateAudio(uid, status);
        if (rtcUserEntity == null) {
            ZalreRexLogger.e(" rtcUserEntity is null");
            return;
        }
        if (mediaStatusListener != null) {
            mediaStatusListener.onAudioOpen(rtcUserEntity);
        }
    }

    /**
     * The engine receives !isOpen, while the cache records 11 for open and 10 for closed under the
     * local xid from MtConfig; for example, setLocalAudio(true) calls setAudioEnabled(false) and
     * then updateAudio(xid, 11). Integer.parseInt throws if MtConfig.xid is not numeric.
     */
    public RtcUserEntity setLocalAudio(boolean isOpen) {
        if (rtcEngine != null) {
            rtcEngine.setAudioEnabled(!isOpen);
        }
        if (userCacher != null) {
            return userCacher.updateAudio(Integer.parseInt(MtConfig.xid), isOpen ? 11 : 10);
        }
        return null;
    }

    /**
     * Unlike audio, the engine receives isOpen directly, and the cache status is 11 or 10 as in
     * setLocalAudio. Returns null only when userCacher is null; otherwise it returns whatever
     * updateVideo returns.
     */
    public RtcUserEntity setLocalVideo(boolean isOpen) {
        if (rtcEngine != null) {
            rtcEngine.setVideoEnabled(isOpen);
        }
        if (userCacher != null) {
            return userCacher.updateVideo(Integer.parseInt(MtConfig.xid), isOpen ? 11 : 10);
        }
        return null;
    }

    @Override
    public void onAudioClose(int uid, boolean isMine, int status) {
        // Counterpart of onAudioStatus: it updates the cached audio status and reports it through
        // onAudioClose.
        ZalreRexLogger.i("onAudioClose:uid=" + uid);
        if (isMine && rtcEngine != null) {
            rtcEngine.setAudioEnabled(true);
        }
        if (userCacher == null) {
            return;
        }
        RtcUserEntity rtcUserEntity = userCacher.updateAudio(uid, status);
        if (rtcUserEntity == null) {
            ZalreRexLogger.e("rtcUserEntity is null");
            return;
        }
        if (mediaStatusListener != null) {
            mediaStatusListener.onAudioClose(rtcUserEntity);
        }
    }

    @Override
    public void onVideoClose(int uid, boolean isMine, int status) {
        // Counterpart of onVideoStatus: a local close switches engine video off, then the cached
        // status is updated and reported as a close.
        ZalreRexLogger.i("onVideoClose:uid=" + uid);
        if (isMine && rtcEngine != null) {
            rtcEngine.setVideoEnabled(false);
        }
        if (userCacher == null) {
            return;
        }
        RtcUserEntity rtcUserEntity = userCacher.updateVideo(uid, status);
        if (rtcUserEntity == null) {
            ZalreRexLogger.e("rtcUserEntity is null");
            return;
        }
        if (mediaStatusListener != null) {
            mediaStatusListener.onVideoClose(rtcUserEntity);
        }
    }

    /**
     * Builds the view for the fixed desktop id from RtcConfig, not for the local user's xid;
     * returns null when there is no engine.
     */
    public View getLocalView() {
        if (rtcEngine == null) {
            return null;
        }
        return rtcEngine.createView(RtcConfig.DESKTOP_ID, StatusCodes.defaultCode);
    }

    /**
     * 创建本地视图
     *
     * @param rtcUserEntity 上麦人实体
     */
    public void createLocalVideo(RtcUserEntity rtcUserEntity) {
        ZalreRexLogger.i("createLocalVideo");
        if (rtcUserEntity == null) {
            ZalreRexLogger.e("rtcUserEntity is null");
            return;
        }
        // Apply status 2, which RtcOperator treats as on stage, is set before the engine check, so
        // it changes even when there is no engine.
        RtcInfoRepository.getInstance().setUserApplyStatus(2);
        if (rtcEngine == null) {
            ZalreRexLogger.e("rtcEngineHandler is null");
            return;
        }
        SurfaceView localVideo = null;
        // After initialization the engine switches to role 1 and builds the real view from the
        // user's audio and video flags. Before it, the user is queued and the listener gets a
        // blank SurfaceView at once, and RtcInitCallback later calls this method again, which
        // produces a second onUp with the real view.
        if (initialized) {
            rtcEngine.setClientRole(1);
            localVideo = rtcEngine.createView(
                    rtcUserEntity.getXid()
                    , rtcUserEntity.isAudioOpen()
                    , rtcUserEntity.isVideoOpen());
        } else {
            ZalreRexLogger.i("createLocalVideo have not init for Rtc");
            pendingUsers.add(rtcUserEntity);
            localVideo = new SurfaceView(context);
        }
        if (localVideo != null & memberListener != null) {
            ZalreRexLogger.i("createLocalVideo success");
            memberListener.onUp(rtcUserEntity, localVideo);
        }
    }

    /**
     * 创建对端SurfaceView
     *
     * @param rtcUserEntity 上麦人实体
     */
    void createRemoteVideo(RtcUserEntity rtcUserEntity) {
        // Remote counterpart of createLocalVideo. After initialization the engine builds the view
        // for the user's xid. Before it, the user is queued and a blank SurfaceView is delivered,
        // and RtcInitCallback calls this method again later. Returns silently when there is no
        // engine.
        if (rtcEngine == null) {
            return;
        }
        SurfaceView video = null;
        if (initialized) {
            video = rtcEngine.createView(rtcUserEntity.getXid(), StatusCodes.defaultCode);
        } else {
            ZalreRexLogger.e("createRemoteVideo have no init for Rtc");
            pendingUsers.add(rtcUserEntity);
            video = new SurfaceView(context);
        }
        if (memberListener == null || rtcUserEntity == null || video == null) {
            ZalreRexLogger.e("createRemoteVideo:rtcUserEntity" +
                    rtcUserEntity == null || "no null,video" + video == null ? " is null" : "no null");
            return;
        }
        ZalreRexLogger.i("createRemoteVideo:" + rtcUserEntity.getXid());
        memberListener.onUp(rtcUserEntity, video);
    }

    @Override
    public void onJoinChannelSuccess(int uid) {
        ZalreRexLogger.i("rtc onJoinChannelSuccess");
        // Only the local user's own join (uid equal to MtConfig.xid) reaches channelListener;
        // joins by other uids are only logged.
        if (channelListener != null && uid == Integer.parseInt(MtConfig.xid)) {
            channelListener.onJoinChannelSuccess();
        }
    }

    @Override
    public void onRejoinChannelSuccess() {
        ZalreRexLogger.i("onRejoinChannelSuccess");
        if (statusListener != null) {
            statusListener.onReConnectSuccess();
        }
    }

    @Override
    public void onConnectionInterrupted() {
        ZalreRexLogger.i("onConnectionInterrupted");
        if (statusListener != null) {
            statusListener.onConnectionInterrupted();
        }
    }

    @Override
    public void onConnectionLost() {
        ZalreRexLogger.i("onConnectionLost");
    }

    @Override
    public void onFirstLocalVideoFrame() {
        ZalreRexLogger.i("rtc onFirstLocalVideoFrame");
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        ZalreRexLogger.i("rtc onOffline:uid=" + uid);
        // Ignored unless MtConfig.isLiving is set, a member listener exists and the uid is in the
        // cache.
        if (!MtConfig.isLiving || memberListener == null) {
            return;
        }
        if (userCacher.contains(uid)) {
            memberListener.onOffline(userCacher.getUpUserEntity(uid), reason);
        }
    }

    @Override
    public void onUserJoined(int uid) {
        ZalreRexLogger.i("onUserJoined:uid=" + uid);
        // The uid is recorded in the cache first; if the cache holds it as an on-stage user, the
        // remote view is built now.
        userCacher.addRtcCmd(uid);
        if (userCacher.isUserUp(uid)) {
            RtcUserEntity rtcUserEntity = userCacher.getUpUserEntity(uid);
            if (rtcUserEntity == null) {
                ZalreRexLogger.e("rtcUserEntity is null");
                return;
            }
            createRemoteVideo(rtcUserEntity);
        }
    }

    @Override
    public void onError(int err) {
        if (errorListener != null) {
            // The raw code goes to the listener, with ErrorEvent.contains(err) as the second
            // argument.
            errorListener.onError(err, ErrorEvent.contains(err));
        }
    }

    @Override
    public void onNetworkQuality(int quality) {
        CheckNetSpeed.getInstance().setRtcNetWorkQuality(quality);
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        ZalreRexLogger.i("rtc onUserMuteAudio:uid=" + uid + ",muted=" + muted);
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        ZalreRexLogger.i("rtc onUserMuteVideo:uid=" + uid + ",muted=" + muted);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid) {
        if (this.channelListener == null)
            return;
        // Only the first decoded frame from the desktop id triggers onDesktopSuccess; frames from
        // other uids are ignored.
        if (uid == RtcConfig.DESKTOP_ID) {
            this.channelListener.onDesktopSuccess();
        }
    }

    public void clearUpUsers() {
        // Clears only the on-stage users, whereas clearAll, which release uses, empties the whole
        // cache.
        if (userCacher != null) {
            userCacher.clearRtcUpUser();
        }
    }

    public void clearAll() {
        if (userCacher != null) {
            userCacher.clearAll();
        }
    }

    public void stopPreview() {
        if (rtcEngine == null)
            return;
        rtcEngine.stopPreview();
    }

    /**
     * Callbacks for the local user's channel join and for the first desktop frame, registered
     * through setChannelListener.
     */
    public interface ChannelListener {

        void onJoinChannelSuccess();

        void onDesktopSuccess();
    }
}
