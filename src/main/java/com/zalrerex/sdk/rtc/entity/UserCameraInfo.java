/*
 * Mutable holder for camera and stage state: the on-stage user map, presenter, apply and camera
 * status strings, whether the current user is up, auto-up, draw permission and video profile. It
 * does no parsing, and callers fill it through setters. The map given to setUpUserEntityHashMap is
 * kept by reference, so clear empties the caller's map too.
 */
package com.zalrerex.sdk.rtc.entity;

import java.util.Map;

/**
 * 用户摄像信息实体类，用于管理用户摄像相关信息和状态。
 */
public class UserCameraInfo {
    private Map<Integer, RtcUserEntity> upUserEntityHashMap;
    private RtcUserEntity zhuboEntity;
    private String userApplyStatus; // 用户申请状态
    private String status; // 用户摄像状态
    private boolean isCurrentUserUp; // 当前用户是否在麦位
    private int autoUp;
    private boolean isDraw; // 是否有画笔权限
    private VideoProfile videoProfile; // 视频参数

    /**
     * 清空数据信息，只是清空数据信息不是置空。
     */
    public void clear() {
        // Resets flags to false and strings to empty, and empties the map in place; zhuboEntity,
        // autoUp and videoProfile keep their values.
        isCurrentUserUp = false;
        status = "";
        userApplyStatus = "";
        isDraw = false;
        if (upUserEntityHashMap != null) {
            upUserEntityHashMap.clear();
        }
    }

    public int getAutoUp() {
        return autoUp;
    }

    public boolean getIsDraw() {
        return isDraw;
    }

    public String getStatus() {
        return status;
    }

    /**
     * 获取上麦用户实体信息
     *
     * @param xid 用户 id
     * @return 上麦用户实体信息
     */
    public RtcUserEntity getUpUserEntity(int xid) {
        // A null map gives null; unlike RtcUserCacher, the presenter entity is not checked.
        return upUserEntityHashMap == null ? null : upUserEntityHashMap.get(xid);
    }

    /**
     * Returns the held map itself, so changes made through it show up here.
     */
    public Map<Integer, RtcUserEntity> getUpUserEntityHashMap() {
        return upUserEntityHashMap;
    }

    public String getUserApplyStatus() {
        return userApplyStatus;
    }

    public VideoProfile getVideoProfile() {
        return videoProfile;
    }

    public RtcUserEntity getZhuboEntity() {
        return zhuboEntity;
    }

    public boolean isCurrentUserUp() {
        return isCurrentUserUp;
    }

    public void setAutoUp(int autoUp) {
        this.autoUp = autoUp;
    }

    public void setCurrentUserUp(boolean currentUserUp) {
        isCurrentUserUp = currentUserUp;
    }

    public void setIsDraw(boolean isDraw) {
        this.isDraw = isDraw;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpUserEntityHashMap(Map<Integer, RtcUserEntity> upUserEntityHashMap) {
        this.upUserEntityHashMap = upUserEntityHashMap;
    }

    public void setUserApplyStatus(String userApplyStatus) {
        this.userApplyStatus = userApplyStatus;
    }

    public void setVideoProfile(VideoProfile videoProfile) {
        this.videoProfile = videoProfile;
    }

    public void setZhuboEntity(RtcUserEntity zhuboEntity) {
        this.zhuboEntity = zhuboEntity;
    }
}
