package com.zalrerex.sdk.rtc.entity;

/**
 * RTC 信息仓库类，用于管理 RTC 相关的信息
 */
public class RtcInfoRepository {
    private static RtcInfoRepository rtcInfoRepository;
    private RtcInfo mRtcInfo;

    private int autoUp;

    /**
     * 获取 RtcInfoRepository 实例
     *
     * @return RtcInfoRepository 实例
     */
    public static RtcInfoRepository getInstance() {
        if (rtcInfoRepository == null) {
            synchronized (RtcInfoRepository.class) {
                if (rtcInfoRepository == null) {
                    rtcInfoRepository = new RtcInfoRepository();
                }
            }
        }
        return rtcInfoRepository;
    }

    /**
     * 获取 RtcInfo 实例
     *
     * @return RtcInfo 实例
     */
    public RtcInfo getRtcInfo() {
        if (mRtcInfo == null) {
            mRtcInfo = new RtcInfo();
        }
        return mRtcInfo;
    }

    /**
     * 获取用户的申请状态
     *
     * @return 用户的申请状态
     */
    public int getUserApplyStatus() {
        return mRtcInfo == null ? 0 : mRtcInfo.userApplyStatus;
    }

    /**
     * 释放 RtcInfoRepository 实例
     */
    public void release() {
        mRtcInfo = null;
        autoUp = 0;
        rtcInfoRepository = null;
    }

    /**
     * 设置 RTC 信息的 autoUp 字段
     *
     * @param autoUp autoUp 字段的值
     */
    public void setAutoUp(int autoUp) {
        getRtcInfo().autoUp = autoUp;
    }

    /**
     * 设置用户的申请状态
     *
     * @param userApplyStatus 用户的申请状态
     */
    public void setUserApplyStatus(int userApplyStatus) {
        getRtcInfo().userApplyStatus = userApplyStatus;
    }
}
