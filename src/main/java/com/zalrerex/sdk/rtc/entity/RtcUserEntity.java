/*
 * Serializable user record for one RTC stream, parsed from JSON by Gson. isAudioOpen and
 * isVideoOpen count 1 and 11 as open. isMe compares the xid, as text, with MtConfig.xid.
 */
package com.zalrerex.sdk.rtc.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalrerex.sdk.config.MtConfig;

import java.io.Serializable;

/**
 * Class: 实时通信流的用户信息实体
 */
public class RtcUserEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 3022150523425759779L;

    private int xid;
    private String uid;
    private String role;
    private String nickname;
    private int score;
    /**
     * Gson builds the object through the default constructor, so a missing video or audio key
     * keeps 11 and a missing drawPower keeps 2.
     */
    private int video = 11;
    private int audio = 11;
    private int time;
    // 2：没有画笔权限
    private int drawPower = 2;

    /**
     * 将 json 解析成该类实例
     *
     */
    public static RtcUserEntity parseData(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        return new Gson().fromJson(jsonStr, RtcUserEntity.class);
    }

    public int getAudio() {
        return audio;
    }

    public int getDrawPower() {
        return drawPower;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRole() {
        return role;
    }

    public int getScore() {
        return score;
    }

    public int getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public int getVideo() {
        return video;
    }

    public int getXid() {
        return xid;
    }

    public boolean isAudioOpen() {
        // Example: audio 11 or 1 gives true; 10, 0 or any other value gives false.
        return audio == 11 || audio == 1;
    }

    public boolean isMe() {
        // A missing xid key leaves 0, which then matches only when MtConfig.xid is "0".
        return MtConfig.xid.equals(String.valueOf(xid));
    }

    public boolean isVideoOpen() {
        return video == 11 || video == 1;
    }

    public void setAudio(int audio) {
        this.audio = audio;
    }

    public void setDrawPower(int drawPower) {
        this.drawPower = drawPower;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public void setXid(int xid) {
        this.xid = xid;
    }
}
