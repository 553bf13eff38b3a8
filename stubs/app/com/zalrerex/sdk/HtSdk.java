// Stand-in for the live-class SDK's com.zalrerex.sdk.HtSdk: a local room with no server; emitted events
// (a sent chat message as a ChatEntity) come back to the listeners registered with on().
package com.zalrerex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zalrerex.sdk.event.Callback;
import com.zalrerex.sdk.module.ChatEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HtSdk {
    public static final String EVENT_CHAT_SEND = "chat:send";

    private static HtSdk instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, List<Callback<Object>>> listeners = new HashMap<>();
    private ViewGroup whiteboardContainer;
    private ViewGroup videoContainer;
    private String uid = "";
    private String nickname = "";
    private String avatar = "";

    public static synchronized HtSdk getInstance() {
        if (instance == null) instance = new HtSdk();
        return instance;
    }

    public void init(Context context, ViewGroup whiteboardContainer, ViewGroup videoContainer, String accessToken) {
        this.whiteboardContainer = whiteboardContainer;
        this.videoContainer = videoContainer;
    }

    /** The room member that this device speaks as in chat. */
    public void setUser(String uid, String nickname, String avatar) {
        this.uid = uid == null ? "" : uid;
        this.nickname = nickname == null ? "" : nickname;
        this.avatar = avatar == null ? "" : avatar;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> void on(String event, Callback<T> listener) {
        List<Callback<Object>> list = listeners.get(event);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(event, list);
        }
        list.add((Callback<Object>) listener);
    }

    public void emit(final String event, final String content, final Callback<Object> callback) {
        if (TextUtils.isEmpty(content)) {
            if (callback != null) mainHandler.post(() -> callback.failed("message can't be null"));
            return;
        }
        final Object message = EVENT_CHAT_SEND.equals(event)
                ? new ChatEntity(uid, nickname, avatar, content,
                new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()))
                : content;
        final List<Callback<Object>> receivers;
        synchronized (this) {
            List<Callback<Object>> list = listeners.get(event);
            receivers = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        mainHandler.post(() -> {
            for (Callback<Object> receiver : receivers) receiver.success(message);
            if (callback != null) callback.success(message);
        });
    }

    /** The room keeps running in the background: nothing to pause or resume without a server. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onConfigurationChanged() {
        if (whiteboardContainer != null) whiteboardContainer.requestLayout();
        if (videoContainer != null) videoContainer.requestLayout();
    }

    /** Swaps what the whiteboard container and the video container show. */
    public void exchangeVideoAndWhiteboard() {
        if (whiteboardContainer == null || videoContainer == null) return;
        List<View> whiteboardViews = detachChildren(whiteboardContainer);
        List<View> videoViews = detachChildren(videoContainer);
        for (View v : videoViews) whiteboardContainer.addView(v);
        for (View v : whiteboardViews) videoContainer.addView(v);
    }

    public synchronized void release() {
        listeners.clear();
        mainHandler.removeCallbacksAndMessages(null);
        whiteboardContainer = null;
        videoContainer = null;
    }

    private static List<View> detachChildren(ViewGroup group) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) children.add(group.getChildAt(i));
        group.removeAllViews();
        return children;
    }
}
