/*
 * Video encoding settings (aspect ratio, frame rate, bitrate and a profile string) parsed from
 * JSON by Gson; the nested AspectRatio reads h and w from a sub-object.
 */
package com.zalrerex.sdk.rtc.entity;

import android.text.TextUtils;

import com.google.gson.Gson;

public class VideoProfile {

    private AspectRatio aspectRatio;
    private int fps;
    private int kbps;
    private String profile;

    /**
     * @desc 将 json 解析成该类实例
     */
    public static VideoProfile parseData(String str) {
        // Null or empty text returns null; a missing aspectRatio key leaves that field null, and
        // missing numbers stay 0.
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        return new Gson().fromJson(str, VideoProfile.class);
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public int getFps() {
        return fps;
    }

    public int getKbps() {
        return kbps;
    }

    public String getProfile() {
        return profile;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setKbps(int kbps) {
        this.kbps = kbps;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    /**
     * Static, so Gson can build it without an outer VideoProfile instance.
     */
    public static class AspectRatio {

        private int h;
        private int w;

        public int getH() {
            return h;
        }

        public int getW() {
            return w;
        }

        public void setH(int h) {
            this.h = h;
        }

        public void setW(int w) {
            this.w = w;
        }
    }
}
