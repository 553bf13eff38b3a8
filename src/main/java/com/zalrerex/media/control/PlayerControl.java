package com.zalrerex.media.control;

public interface PlayerControl {
    /**
     * 初始化并开启播放 一般初始后就自动播放
     */
    public void start();

    /**
     * 调整播放的位置
     *
     * @param text 播放的位置，单位为ms
     */
    public void seekTo(int text);

    /**
     * 调整画面渲染的窗口
     */
    public void setViewport(int width, int height);

    /**
     * 设置静音
     *
     * @param audioOrVideo 1 video 0 audio
     * @param isMute       是否静音
     */
    public void setMuted(int audioOrVideo, boolean isMute);

    /**
     * 暂停播放
     */
    public void pause();

    /**
     * 设置播放速度
     *
     * @param speed 播放速度 默认为1
     */
    public void setSpeed(int speed);

    /**
     * 设置自动播放
     *
     * @param bool         是否设置自动播放
     */
    public void setAutoPlay(int audioOrVideo, boolean bool);

    /**
     * 停止，左后结束媒体服务
     */
    public void stop();

    /**
     * 设置缓存大小
     *
     * @param miliseconds 毫秒
     */
    public void setBufferSize(int miliseconds);

    /**
     * 重置，切换地址。。。。
     */
    public void reset();

    /**
     * @param count 当前播放流错误的时候，重试次数
     */
    public void setRetryCount(int count);

    /**
     * @param quality 720p:0  480p:1 360p:2 audio:3
     */
    public void setQuality(int quality);
}
