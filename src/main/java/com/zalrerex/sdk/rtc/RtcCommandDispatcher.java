/*
 * Routes RTC commands, given as a string cmd with an optional JSON payload, to four listener
 * interfaces that callers register through the setters. Any listener may be null, and its
 * callbacks are then skipped. Before switching, it works out whether the payload's "xid" equals
 * MtConfig.xid and passes that flag to the user and media callbacks. On stop, and on down or kick
 * of the local user, it first pushes a draw-power reset, so the pen is revoked before the state or
 * user listener runs.
 */
package com.zalrerex.sdk.rtc;

import android.text.TextUtils;

import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.log.ZalreRexLogger;
import com.zalrerex.sdk.rtc.entity.RtcUserEntity;

import org.json.JSONObject;

/**
 * RTC 按类型分发，UI 由调用方订阅的监听器处理
 */
public final class RtcCommandDispatcher {

    private DrawPowerListener drawPowerListener;
    private RtcStateListener stateListener;
    private UserListener userListener;
    private MediaStatusListener mediaListener;

    /**
     * Reports draw power 2 for xid -1 with needCallBack false, which sets it apart from rtc:power
     * updates, which pass true.
     */
    private void resetDrawPower() {
        if (drawPowerListener != null) {
            // 2：没有画笔权限
            drawPowerListener.receiveDrawPower(-1, 2, false);
        }
    }

    public final void setDrawPowerListener(DrawPowerListener listener) { drawPowerListener = listener; }
    public final void setStateListener(RtcStateListener listener) { stateListener = listener; }
    public final void setUserListener(UserListener listener) { userListener = listener; }
    public final void setMediaListener(MediaStatusListener listener) { mediaListener = listener; }

    /**
     * 分发 RTC 命令
     *
     * @param cmd  命令类型
     * @param data 命令数据
     */
    public final void dispatch(String cmd, JSONObject data) {
        if (TextUtils.isEmpty(cmd)) {
            return;
        }
        ZalreRexLogger.i("cmd:" + cmd);
        // The comparison is on text, so a payload with no xid or an empty xid is never local;
        // optString also returns the text form when xid arrives as a number, and isMe true implies
        // data is non-null.
        final boolean isMe = data != null
                && !TextUtils.isEmpty(data.optString("xid"))
                && MtConfig.xid.equals(data.optString("xid"));

        switch (cmd) {
            case "rtc:start":
                if (stateListener != null) {
                    stateListener.onOpen();
                }
                break;

            case "rtc:stop":
                resetDrawPower();
                if (stateListener != null) {
                    stateListener.onClose();
                }
                break;

            case "rtc:up":
                if (data == null) {
                    return;
                }
                // The whole payload is reparsed by Gson into a user entity; unlike down and kick,
                // a null payload returns before any listener is reached.
                RtcUserEntity upEntity = RtcUserEntity.parseData(data.toString());
                if (userListener != null) {
                    userListener.onUp(isMe, upEntity);
                }
                break;

            case "rtc:down":
                // The reset does not depend on userListener being set, so the local pen is revoked
                // even when no user listener is registered.
                if (isMe) {
                    resetDrawPower();
                }
                if (userListener != null && data != null) {
                    userListener.onDown(isMe, RtcUserEntity.parseData(data.toString()));
                }
                break;

            case "rtc:kick":
                if (isMe) {
                    resetDrawPower();
                }
                if (userListener != null && data != null) {
                    RtcUserEntity entity = RtcUserEntity.parseData(data.toString());
                    userListener.onKicked(isMe, entity);
                }
                break;

            case "rtc:power":
                if (data == null) {
                    return;
                }
                // Here xid is read as an int with -1 as default, and job carries the draw-power
                // value; both are passed on unchanged with needCallBack true.
                int dataXid = data.optInt("xid", -1);
                int drawPowerValue = data.optInt("job", -1);
                if (drawPowerListener != null) {
                    drawPowerListener.receiveDrawPower(dataXid, drawPowerValue, true);
                }
                break;

            case "rtc:media":
                if (mediaListener == null || data == null) {
                    return;
                }
                int type = data.optInt("job", -1);
                int xid = data.optInt("xid", -1);
                int status = data.optInt("status", 0);
                // Statuses 10 and 11 of the local user are dropped before routing; other local
                // statuses pass. Example: job 2, status 11, local gives nothing; the same from a
                // remote user calls onAudioStatus(xid, false, 11).
                if (isMe && (status == 10 || status == 11)) {
                    return;
                }
                // job picks the channel: 1 video, 2 audio, 3 screen, 4 record; any other value,
                // including the -1 default, is ignored.
                switch (type) {
                    case 1:
                        mediaListener.onVideoStatus(xid, isMe, status);
                        break;
                    case 2:
                        mediaListener.onAudioStatus(xid, isMe, status);
                        break;
                    case 3:
                        mediaListener.onScreenStatus(xid, isMe, status);
                        break;
                    case 4:
                        mediaListener.onRecordStatus(xid, isMe, status);
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /** RTC 状态监听 */
    public interface RtcStateListener {
        void onOpen();

        void onClose();
    }

    /** 上下台监听 */
    public interface UserListener {
        void onUp(boolean isMine, RtcUserEntity userEntity);

        void onDown(boolean isMine, RtcUserEntity userEntity);

        void onKicked(boolean isMine, RtcUserEntity userEntity);
    }

    /** 画笔权限变化监听 */
    public interface DrawPowerListener {
        /**
         * needCallBack is true for rtc:power payloads and false for the local reset done by the
         * dispatcher.
         */
        void receiveDrawPower(int xid, int drawPower, boolean needCallBack);
    }

    /** 音视频操作监听 */
    public interface MediaStatusListener {
        void onVideoStatus(int xid, boolean isMine, int status);

        void onAudioStatus(int xid, boolean isMine, int status);

        void onScreenStatus(int xid, boolean isMine, int status);

        void onRecordStatus(int xid, boolean isMine, int status);
    }
}
