/*
 * Plain holder of four strings that Gson fills from JSON keys named channelKey, channel, xid and
 * appID.
 */
package com.zalrerex.sdk.rtc.entity;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Class: 登陆后初始化的连麦信息
 */
public class RtcEntity {

    private String channelKey;
    private String channel;
    private String xid;
    private String appID;

    /**
     * @desc 将 json 解析成该类实例
     */
    public static RtcEntity objectFromData(String str) {
        // Null or empty text gives null; keys absent from the JSON stay null.
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        return new Gson().fromJson(str, RtcEntity.class);
    }

    public String getAppID() {
        return appID;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelKey() {
        return channelKey;
    }

    /**
     * xid is a String here, while RtcUserEntity keeps it as an int.
     */
    public String getXid() {
        return xid;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }
}
