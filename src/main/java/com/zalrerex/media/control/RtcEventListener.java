package com.zalrerex.media.control;

public interface RtcEventListener {
    /**
     * 本地第一帧视频已显示
     */
    public void onFirstLocalVideoFrame();

    /**
     * 加入频道成功
     *
     * @param uid 本人的uid
     */
    public void onJoinChannelSuccess(int uid);

    /**
     * 远端用户离开频道
     */
    public void onUserOffline(int uid, int reason);

    /**
     * 远端用户关闭或打开视频
     *
     * @param uid          用户uid
     * @param muted        是否关闭
     */
    public void onUserMuteVideo(int uid, boolean muted);

    /**
     * 连接丢失
     */
    public void onConnectionLost();

    /**
     * 远端用户加入频道
     *
     * @param uid 用户uid
     */
    public void onUserJoined(int uid);

    /**
     * 远端用户关闭或打开音频
     *
     * @param muted        是否关闭
     */
    public void onUserMuteAudio(int uid, boolean muted);

    /**
     * 连接中断
     */
    public void onConnectionInterrupted();

    /**
     * 引擎报错
     *
     * @param err 错误码
     */
    public void onError(int err);

    /**
     * 重新加入频道成功
     */
    public void onRejoinChannelSuccess();

    /**
     * @param quality 本人的下行网络质量
     */
    public void onNetworkQuality(int quality);

    /**
     * @param uid 已解码第一帧的远端流的uid
     */
    public void onFirstRemoteVideoDecoded(int uid);
}
