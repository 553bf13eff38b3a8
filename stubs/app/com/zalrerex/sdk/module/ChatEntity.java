// Stand-in for the live-class SDK's com.zalrerex.sdk.module.ChatEntity (one chat message of a live room).
package com.zalrerex.sdk.module;

public class ChatEntity {
    private String uid;
    private String nickname;
    private String avatar;
    private String msg;
    private String time;

    public ChatEntity(String uid, String nickname, String avatar, String msg, String time) {
        this.uid = uid;
        this.nickname = nickname;
        this.avatar = avatar;
        this.msg = msg;
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMsg() {
        return msg;
    }

    public String getTime() {
        return time;
    }
}
