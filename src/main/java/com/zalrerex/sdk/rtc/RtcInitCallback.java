/*
 * Receives room RTC data requested by initRtcEngine and brings the engine up. On success it marks
 * the controller initialized and initializes the engine with the app id. It applies the encoder
 * derived from the controller's VideoProfile, picks role 1 when a local on-stage entity was given
 * and role 2 otherwise, and builds that local view. It then enables local video and joins the
 * channel. Users queued while the controller was uninitialized are replayed last.
 */
package com.zalrerex.sdk.rtc;

import com.zalrerex.sdk.log.ZalreRexLogger;
import com.zalrerex.sdk.model.RtcModel;
import com.zalrerex.sdk.rtc.entity.RtcEntity;
import com.zalrerex.sdk.rtc.entity.RtcUserEntity;
import com.zalrerex.utils.VideoEncoderTransferUtils;

final class RtcInitCallback implements RtcModel.OnRtcInitCallback {
    private RtcController controller;
    private RtcUserEntity entity;

    RtcInitCallback(RtcController controller, RtcUserEntity entity) {
        this.controller = controller;
        this.entity = entity;
    }

    @Override
    public void onInitSuccess(RtcEntity rtcEntity) {
        // A null result or a missing engine is reported as error 10010 and leaves initialized
        // false.
        if (rtcEntity == null || controller.rtcEngine == null) {
            if (controller.errorListener != null) {
                controller.errorListener.onError(10010, "rtc:"
                        + "rtcEngineHandler:值为空");
            }
            return;
        }
        // Set before createLocalVideo runs, so that call builds a real view instead of queuing the
        // user again.
        controller.initialized = true;
        ZalreRexLogger.i("rtc data initRtc success");
        controller.rtcEngine.initEngine(rtcEntity.getAppID());
        controller.rtcEngine.setVideoEncoder(VideoEncoderTransferUtils.transferVideoEncoder(controller.videoProfile));
        controller.rtcEngine.setClientRole(entity == null ? 2 : 1);
        if (entity != null) {
            // 本人已上麦，创建本地视图
            controller.createLocalVideo(entity);
        }
        controller.rtcEngine.enableLocalVideo(true);
        controller.rtcEngine.joinChannel(rtcEntity.getChannelKey(), rtcEntity.getChannel(), Integer.parseInt(rtcEntity.getXid()));
        if (controller.pendingUsers == null || controller.pendingUsers.isEmpty()) {
            return;
        }
        // 处理初始化完成前排队的用户
        int pendingCount = controller.pendingUsers.size();
        for (int i = 0; i < pendingCount; i++) {
            RtcUserEntity rtcUserEntity = controller.pendingUsers.poll();
            if (rtcUserEntity == null) {
                continue;
            }
            if (rtcUserEntity.isMe()) {
                controller.createLocalVideo(rtcUserEntity);
            } else {
                controller.createRemoteVideo(rtcUserEntity);
            }
        }
    }

    @Override
    public void onInitFail(int code, String msg) {
        if (controller.errorListener != null) {
            controller.errorListener.onError(code, "rtc:" + msg);
        }
    }
}
