/*
 * Runs one live-room session on top of the shared SocketManager singleton. init() must come first:
 * it wraps the given whiteboard, video and operator dispatchers in parsers behind a
 * LiveCmdDispatcher, builds the models and creates the presenters. initLive() then fetches the
 * init data, copies room and user fields into static MtConfig fields, initialises and connects the
 * socket and hands over to the subclass's onLiveReady(). Outgoing messages go through the emit
 * overloads to the socket, the chat or question presenters, or, for sign-in, over HTTP; reset()
 * and release() tear the session down.
 */
package com.zalrerex.sdk.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.event.Callback;
import com.zalrerex.sdk.event.HtDispatchChatMessageListener;
import com.zalrerex.sdk.event.HtMessageListener;
import com.zalrerex.sdk.event.LiveOperatorsDispatcher;
import com.zalrerex.sdk.event.OnMemberForceoutListener;
import com.zalrerex.sdk.event.OnMemberKickListener;
import com.zalrerex.sdk.http.BaseObserver;
import com.zalrerex.sdk.http.HttpApi;
import com.zalrerex.sdk.log.ZalreRexLogger;
import com.zalrerex.sdk.model.GetCommandModel;
import com.zalrerex.sdk.model.LiveInitModel;
import com.zalrerex.sdk.module.ExtBean;
import com.zalrerex.sdk.module.LiveInitInfo;
import com.zalrerex.sdk.module.ModuleConfig;
import com.zalrerex.sdk.module.ModuleConfigHelper;
import com.zalrerex.sdk.module.RoomInfo;
import com.zalrerex.sdk.presenter.live.ChatPresenterImpl;
import com.zalrerex.sdk.presenter.live.LiveCmdDispatcher;
import com.zalrerex.sdk.presenter.live.MemberPresenterImpl;
import com.zalrerex.sdk.presenter.live.QuestionPresenterImpl;
import com.zalrerex.sdk.rtc.RtcCommandDispatcher;
import com.zalrerex.sdk.rtc.RtcController;
import com.zalrerex.sdk.rtc.RtcOperator;
import com.zalrerex.sdk.rtc.RtcOperatorProxy;
import com.zalrerex.sdk.rtc.entity.RtcInfo;
import com.zalrerex.sdk.rtc.entity.RtcInfoRepository;
import com.zalrerex.sdk.rtc.entity.RtcUserEntity;
import com.zalrerex.sdk.rtc.impl.AwardDispatcher;
import com.zalrerex.sdk.rtc.impl.RtcDispatcher;
import com.zalrerex.sdk.rtc.interfaces.OnAwardListener;
import com.zalrerex.sdk.rtc.interfaces.OnRtcStatusListener;
import com.zalrerex.sdk.rtc.interfaces.OnWhiteboardPowerListenter;
import com.zalrerex.sdk.socket.SocketManager;
import com.zalrerex.utils.HandlerUtil;
import com.zalrerex.utils.StringUtil;
import com.zalrerex.whiteboard.config.WhiteboardConfig;
import com.zalrerex.whiteboard.util.IdHelper;

import io.socket.client.Ack;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播管理基类：负责直播初始化、socket连接及指令分发。
 */
public abstract class BaseLiveManager {

    ///////////////////////////数据接收器Start//////////////////////////////////

    public LiveCmdDispatcher liveCmdDispatcher;
    public VideoDispatcher videoDispatcher;
    public LiveOperatorsDispatcher liveOperatorsDispatcher;
    public Context context;
    public String liveId;
    public LiveInitInfo liveInitInfo;
    /**
     * Set to "wait" at creation and by initLive and reset; becomes "stop" only when init fails
     * with code 1262 and the payload's action is "stop", or when setInitLiveStatus is called.
     */
    public String initLiveStatus = "wait";
    /**
     * 直播第一次加载还是重新加载
     */
    public boolean isReload = false;

    //RTC管理器
    public RtcController rtcManager;
    //中奖监听器
    public OnAwardListener awardListener;
    //RTC dispatcher
    protected RtcDispatcher rtcDispatcher;
    //中奖dispatcher
    protected AwardDispatcher awardDispatcher;

    ///////////////////////////数据接收器End//////////////////////////////////

    ///////////////////////////数据解析器Start//////////////////////////////////
    protected WhiteboardCmdParser whiteboardCmdParser;
    protected ChatPresenterImpl chatPresenter;
    protected MemberPresenterImpl memberPresenter;
    protected QuestionPresenterImpl questionPresenter;
    private WhiteboardDispatcher whiteboardDispatcher;
    //RTC 音视频控制
    protected RtcOperator rtcOperator;
    protected OnWhiteboardPowerListenter whiteboardPowerListener;
    public OnRtcStatusListener rtcStatusListener;
    public RtcOperatorProxy rtcOperatorProxy;
    ///////////////////////////数据解析器End//////////////////////////////////

    SocketManager socketManager;
    protected RoomInfo roomInfo;
    /**
     * 是否拥有画笔权限
     */
    protected boolean drawEnabled = false;


    /**
     * Created only in init; initLive dereferences it without a check, so initLive before init
     * throws a NullPointerException.
     */
    private LiveInitModel liveInitModel;
    private GetCommandModel getCommandModel;
    private VideoCmdParser videoCmdParser;
    private VideoWhiteboardCmdPresenterImpl videoWhiteboardCmdPresenter;

    /**
     * Keeps only the application context, so the manager never holds on to an Activity; the socket
     * manager is the shared singleton instance.
     */
    public BaseLiveManager(Context context) {
        this.context = context.getApplicationContext();

        socketManager = SocketManager.getInstance();
    }

    /**
     * Called at the end of init, after liveCmdDispatcher exists; the video whiteboard presenter
     * takes that dispatcher, so calling this earlier would hand it null.
     */
    protected void initPresenters() {
        ZalreRexLogger.i("初始化socket广播监听逻辑处理");
        chatPresenter = new ChatPresenterImpl(context);
        questionPresenter = new QuestionPresenterImpl();
        memberPresenter = new MemberPresenterImpl(context);
        videoWhiteboardCmdPresenter = new VideoWhiteboardCmdPresenterImpl(liveCmdDispatcher);
    }

    /**
     * 设置白板画笔权限
     */
    protected final void setWhiteboardDraw(boolean isDraw) {
        // Only a WhiteboardPresenterImpl can take the draw flag; any other dispatcher
        // implementation, or none, ignores the call.
        if (whiteboardDispatcher != null && whiteboardDispatcher instanceof WhiteboardPresenterImpl) {
            ((WhiteboardPresenterImpl) whiteboardDispatcher).setIsDraw(isDraw);
        }
    }

    /**
     * 收集socket监听事件，加载直播属性的不同，所调取的数据不同。只管监听和调用。
     */
    protected abstract void onLiveReady() throws IllegalAccessException, JSONException;

    /**
     * Requires liveInitInfo to be set and does nothing unless the init data's action is "start".
     */
    protected final void sendStartCommands() throws IllegalAccessException {
        if (!liveInitInfo.getInitData().getAction().equals("start")) {
            return;
        }
        ZalreRexLogger.i("发送开始直播指令");
        // 遍历初始化数据中名字含 step 的字段，逐条分发其中的指令
        Field[] fields = liveInitInfo.getInitData().getClass().getDeclaredFields();
        for (int i = 0, len = fields.length; i < len; i++) {
            Field field = fields[i];
            field.setAccessible(true);
            if (field.getName().contains("step")) {
                String step = (String) field.get(liveInitInfo.getInitData());
                if (!TextUtils.isEmpty(step)) {
                    // Each non-empty step has "hd":"f" rewritten to "hd":"t" before dispatch, e.g.
                    // {"hd":"f","t":1} becomes {"hd":"t","t":1}.
                    step = step.replace("\"hd\":\"f\"", "\"hd\":\"t\"");
                    liveCmdDispatcher.receiverCmd(step, false, false);
                }
            }
        }

    }

    /**
     * The empty-message and socket-down checks only stop the call when a callback exists; without
     * one, execution carries on. JSON text is parsed and sent through the JSONObject overload.
     * Plain text goes to the chat presenter for "chat:send" or the question presenter for
     * "question:ask". Any other event with non-JSON text is dropped, and the callback is never
     * called. Any Throwable is reported through callback.failed with its message.
     */
    public void emit(final String event, final String obj, final Callback callback) {
        try {
            if (TextUtils.isEmpty(obj) && callback != null) {
                callback.failed("message can't be null");
                return;
            }

            if ((socketManager == null || !socketManager.connected()) && null != callback) {
                ZalreRexLogger.i("socket未连接");
                callback.failed("socket未连接");
                return;
            }

            if (StringUtil.isJson(obj)) {
                emit(event, new JSONObject(obj), callback);
            } else {
                if ("chat:send".equals(event)) {
                    if (chatPresenter != null) {
                        chatPresenter.sendMessage(obj, callback);
                    }
                } else if ("question:ask".equals(event)) {
                    if (questionPresenter != null) {
                        questionPresenter.send(obj, callback);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ZalreRexLogger.i(null, e);
            if (callback != null) {
                callback.failed(e.getMessage());
            }
        }

    }

    /**
     * Only checks that socketManager is non-null, not that it is connected; sign-in goes over HTTP
     * rather than the socket.
     */
    public void emit(final String event, final JSONObject obj, final Callback callback) {
        if (socketManager == null && null != callback) {
            callback.failed("socket not start");
            return;
        }

        try {
            if ("sign:in".equals(event)) {
                Ack ack = null;
                JSONObject json = null;
                // The loop sorts the pair by type, so ack ends up as the SignInAck and json as
                // obj; a null obj is not an Ack, so json stays null and the -1001 branch answers.
                Object[] args = new Object[]{obj, new SignInAck(this, callback)};
                for (int i = 0, len = args.length; i < len; i++) {
                    if (args[i] instanceof Ack) {
                        ack = (Ack) args[i];
                    } else {
                        json = (JSONObject) args[i];
                    }
                }
                if (json != null && !TextUtils.isEmpty(json.optString("sign_id"))) {
                    ZalreRexLogger.i("提交签名");
                    String signId = json.optString("sign_id");
                    final Ack finalAck = ack;
                    // The HTTP result is handed to the SignInAck as if it were a socket ack: a
                    // network error becomes {"code":-1000,"msg":<error message>}.
                    HttpApi.submitSign(liveId, signId, new BaseObserver<ResponseBody>() {
                        @Override
                        public void onError(Throwable e) {
                            ZalreRexLogger.i(null, e);
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("code", -1000);
                                jsonObject.put("msg", e.getMessage());
                                if (finalAck != null) {
                                    finalAck.call(jsonObject);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                ZalreRexLogger.e(e1.getMessage());
                            }
                        }

                        @Override
                        public void onNext(ResponseBody body) {
                            try {
                                // Reads the whole body as one string; if it is not valid JSON the
                                // exception is only logged and the ack is never called.
                                String resStr = body.string();
                                JSONObject jsonObject = new JSONObject(resStr);
                                if (finalAck != null) {
                                    finalAck.call(jsonObject);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ZalreRexLogger.e(e.getMessage());
                            }
                        }
                    });
                } else if (ack != null) {
                    // A missing or empty sign_id is answered at once with code -1001 and no
                    // request is made.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", -1001);
                    jsonObject.put("msg", "sign id is null");
                    ack.call(jsonObject);
                }
            } else {
                // Plain events go to the socket; the ack passes only its first argument to
                // callback.success, and an ack with no arguments never reaches the callback.
                socketManager.emit(event, obj, new Ack() {
                    @Override
                    public void call(final Object... args) {
                        if (callback == null) {
                            return;
                        }

                        if (args != null && args.length > 0) {
                            callback.success(args[0]);
                        }
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ZalreRexLogger.i(null, e);
            if (callback != null) {
                callback.failed(e.getMessage());
            }
        }


    }

    public String getInitLiveStatus() {
        return initLiveStatus;
    }

    /**
     * 直播间基础配置，请调用getModuleConfigHelper替代
     * 直播间基础配置 初始化成功后再调用，否则一直是null。
     */
    @Deprecated
    public ModuleConfig getModuleConfig() {
        // Null until initLive succeeds, and null again after reset clears liveInitInfo.
        return liveInitInfo != null ? liveInitInfo.getModuleConfig() : null;
    }

    /**
     * 直播间模块便捷操作介绍助手类。例如可以随时查询模块配置信息，操作直播相关模块的状态等。
     */
    public ModuleConfigHelper getModuleConfigHelper() {
        return liveInitInfo != null ? liveInitInfo.getModuleConfigHelper() : null;
    }

    /**
     * 获取直播页面的指令数据
     */
    public void getPageCommand(final int page) {

        ZalreRexLogger.i(String.format("加载直播页%d指令数据", page));
        // Nothing is loaded before init creates the model. A successful non-empty command is
        // replayed through liveCmdDispatcher with the same flags as the start steps. Failures are
        // only logged.
        if (getCommandModel == null) {
            return;
        }
        // The request uses the static MtConfig.token.
        getCommandModel.getCommand(MtConfig.token, page, new GetCommandModel.GetCommandListener() {
            @Override
            public void getCommandError(int errCode, String msg) {
                ZalreRexLogger.i(String.format("加载直播页%d指令数据失败，code:%d,msg:%s", page, errCode, msg));
            }

            @Override
            public void getCommandSuccess(String command) {
                ZalreRexLogger.i(String.format("加载直播页%d指令数据成功", page));
                if (liveCmdDispatcher != null && !TextUtils.isEmpty(command)) {
                    liveCmdDispatcher.receiverCmd(command, false, false);
                }
            }
        });
    }

    /**
     * 直播间信息及用户信息 初始化成功后再调用，否则一直是null。
     */

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * RTC相关基本参数和配置信息
     */
    public RtcInfo getRtcInfo() {
        // Read from the shared repository, which reset releases.
        return RtcInfoRepository.getInstance().getRtcInfo();
    }

    public RtcOperatorProxy getRtcOperatorProxy() {
        return rtcOperatorProxy;
    }

    /**
     * 初始化
     */
    public void init(WhiteboardDispatcher whiteboardDispatcher, VideoDispatcher videoDispatcher, LiveOperatorsDispatcher liveOperatorsDispatcher) {
        ZalreRexLogger.i("初始化LiveManager");
        this.liveOperatorsDispatcher = liveOperatorsDispatcher;
        this.whiteboardDispatcher = whiteboardDispatcher;
        this.videoDispatcher = videoDispatcher;
        // The parsing chain is built in order: each parser wraps its dispatcher, and
        // LiveCmdDispatcher routes commands to the operators dispatcher and both parsers. Calling
        // init again replaces the whole chain and the presenters.
        videoCmdParser = new VideoCmdParser(videoDispatcher);
        whiteboardCmdParser = new WhiteboardCmdParser(whiteboardDispatcher);
        liveCmdDispatcher = new LiveCmdDispatcher(liveOperatorsDispatcher, videoCmdParser, whiteboardCmdParser);
        liveInitModel = new LiveInitModel();
        getCommandModel = new GetCommandModel();

        initPresenters();
    }

    /**
     * 请求直播初始化数据，成功后连接socket
     */
    public void initLive(final String liveId) {
        ZalreRexLogger.i("直播初始化，请求数据");
        // Stored before the request because onInitSuccess reads it back through
        // BaseLiveManager.this.liveId when it initialises the socket.
        this.liveId = liveId;
        initLiveStatus = "wait";
        liveInitModel.init(liveId, new LiveInitModel.OnLiveInitCallback() {
            @Override
            public void onInitFail(final int code, String msg) {

                // Code 1262 with a JSON message is parsed further. For example,
                // {"msg":"x","data":{"action":"stop"}} sets initLiveStatus to "stop" and reports
                // onInitSuccess, without connecting the socket or calling onLiveReady. Any other
                // payload reports onInitFail with its msg field, or "数据加载失败" when that field is
                // absent.
                if (code == 1262 && StringUtil.isJson(msg)) {
                    ZalreRexLogger.i(String.format("code:%d,msg:%s", code, msg));
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(msg);
                        final JSONObject objdata = obj.optJSONObject("data");
                        final String msgStr = obj.optString("msg", "数据加载失败");
                        if (objdata != null) {
                            String status = objdata.optString("action");
                            if ("stop".equals(status)) {
                                initLiveStatus = status;
                                if (liveOperatorsDispatcher != null) {
                                    liveOperatorsDispatcher.onInitSuccess();
                                }
                                return;
                            }
                        }
                        if (liveOperatorsDispatcher != null) {
                            liveOperatorsDispatcher.onInitFail(msgStr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ZalreRexLogger.e(msg, e);
                        if (liveOperatorsDispatcher != null) {
                            liveOperatorsDispatcher.onInitFail("数据加载失败");
                        }
                    }
                } else {
                    // Every other failure passes the raw message through unchanged.
                    ZalreRexLogger.i(String.format("加载直播数据失败，code:%d,msg:%s", code, msg));
                    if (liveOperatorsDispatcher != null) {
                        liveOperatorsDispatcher.onInitFail(msg);
                    }
                }


            }

            @Override
            public void onInitSuccess(LiveInitInfo data) throws IllegalAccessException, JSONException {
                ZalreRexLogger.i("加载直播数据成功");
                liveInitInfo = data;
                // The room, host group and user fields are written to MtConfig first, because the
                // socket query map below reads MtConfig.sessionid and MtConfig.xid. The room id is
                // stored as a string, e.g. 1001 becomes "1001".
                roomInfo = MtConfig.roomInfoBean = data.getRoomInfo();
                WhiteboardConfig.hostGroups = MtConfig.hostGroup = data.getHostGroup();
                HttpApi.setHostGroup(data.getHostGroup());
                MtConfig.rid = roomInfo.getUser().getRoomid() + "";
                MtConfig.pid = roomInfo.getUser().getPid();
                MtConfig.xid = roomInfo.getUser().getXid();
                MtConfig.uid = roomInfo.getUser().getUid();
                MtConfig.sessionid = roomInfo.getUser().getSessionid();
                ExtBean extBean = data.getExt();
                // The ext block is optional; without it the avatar settings in MtConfig keep their
                // previous values.
                if (null != extBean) {
                    MtConfig.avatarHost = extBean.getAvatarHost();
                    MtConfig.defaultAvatar = extBean.getDefaultAvatar();
                }
                ZalreRexLogger.i("初始化socket");
                liveInitInfo = data;
                // The socket handshake parameters are the session id and xid just taken from the
                // user data.
                Map<String, String> map = new HashMap<>();
                map.put("sessionid", MtConfig.sessionid);
                map.put("xid", MtConfig.xid);
                //初始化socket
                socketManager.init(BaseLiveManager.this.liveId, map, data.getWebsocket());

                //连接socket
                ZalreRexLogger.i("连接socket");
                socketManager.connect();

                // Runs right after connect() is called; exceptions from the subclass propagate out
                // of onInitSuccess.
                onLiveReady();
            }
        });
    }

    public void off() {
        // All three off variants do nothing when there is no socket manager.
        if (socketManager != null) {
            socketManager.off();
        }
    }

    public void off(String event) {
        if (socketManager != null) {
            socketManager.off(event);
        }
    }

    public void off(String event, io.socket.emitter.Emitter.Listener fn) {
        if (socketManager != null) {
            socketManager.off(event, fn);
        }
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void on(String event, final HtMessageListener listener) {
        // Each non-null argument is cast to JSONObject, so an argument of another type throws
        // inside the socket callback. Each one is posted separately to the UI thread before
        // receiveBroadcast is called.
        if (socketManager == null) {
            return;
        }
        socketManager.on(event, new io.socket.emitter.Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args == null || args.length == 0) {
                    return;
                }

                if (listener == null) {
                    return;
                }

                for (int i = 0, len = args.length; i < len; i++) {
                    final JSONObject json = (JSONObject) args[i];

                    if (json == null) {
                        continue;
                    }

                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.receiveBroadcast(json);
                        }
                    });
                }

            }
        });
    }

    public void on(String event, final io.socket.emitter.Emitter.Listener fn) {
        if (socketManager == null) {
            return;
        }
        // Unlike the deprecated overload, the listener is registered as is and runs on whatever
        // thread the socket delivers events on.
        socketManager.on(event, fn);
    }

    /**
     * 释放参数和内存
     */
    public void release() {
        // reset() disconnects the socket and disposes the RTC parts first. The id generator and
        // the socket are then released, and the presenters destroyed. The presenters and
        // liveCmdDispatcher are dereferenced without checks, so init must have run before release.
        reset();
        IdHelper.resetGenerator();
        if (socketManager != null) {
            socketManager.release();
        }

        //销毁Presenter
        chatPresenter.destroy();
        memberPresenter.destroy();

        whiteboardPowerListener = null;
        rtcStatusListener = null;
        videoWhiteboardCmdPresenter.destroy();
        liveCmdDispatcher.release();
    }

    public void reset() {
        // Clears the shared RTC data and the init state, so getModuleConfig and
        // getModuleConfigHelper return null until the next successful initLive. The socket is only
        // disconnected, so the singleton can be reconnected later.
        RtcInfoRepository.getInstance().release();
        isReload = false;
        initLiveStatus = "wait";
        liveInitInfo = null;

        socketDisconntect();

        if (rtcDispatcher != null) {
            rtcDispatcher.destroy();
        }

        if (awardDispatcher != null) {
            awardDispatcher.destroy();
        }

        if (rtcManager != null) {
            // Auto-release is switched off on the RTC controller before release() is called.
            rtcManager.setAutoRelease(false);
            rtcManager.release();
        }
    }

    public void setInitLiveStatus(String status) {
        // Overrides the status set by initLive or reset; nothing here checks the value.
        this.initLiveStatus = status;
    }

    public void setLiveTitle(String title) {
        // roomInfo exists only after a successful initLive; a title set earlier is dropped.
        if (roomInfo != null) {
            roomInfo.setLiveTitle(title);
        }
    }

    /**
     * 处理聊天信息
     */
    public void setOnDispatchChatListener(HtDispatchChatMessageListener listener) {
        // Chat and member listeners are forwarded to presenters that exist only after init; a
        // listener set earlier is silently lost.
        if (chatPresenter != null) {
            chatPresenter.setOnDispatchChatListener(listener);
        }
    }

    /**
     * 设置成员被强制退出监听
     *
     * @param listener 监听
     */
    public void setOnMemberForceoutListener(OnMemberForceoutListener listener) {
        if (memberPresenter != null) {
            memberPresenter.setOnMemberForceoutListener(listener);
        }
    }

    /**
     * 设置踢人监听
     *
     * @param listener 监听
     */
    public void setOnMemberKickListener(OnMemberKickListener listener) {
        if (memberPresenter != null) {
            memberPresenter.setOnMemberKickListener(listener);
        }
    }

    public void setUserApplyStatus(int status) {
        // Writes straight to the shared RTC repository, which reset releases.
        RtcInfoRepository.getInstance().setUserApplyStatus(status);
    }


    /**
     * On a room broadcast, the local pen follows the target user. If xid matches MtConfig.xid
     * (compared as strings) the local flag becomes draw == 1; a grant to anyone else revokes the
     * local pen. For example, with MtConfig.xid "42", (42, 1) enables drawing and a later (7, 1)
     * disables it. A non-broadcast message only turns whiteboard drawing off and leaves
     * drawEnabled unchanged.
     */
    protected RtcCommandDispatcher.DrawPowerListener drawPowerListener = new RtcCommandDispatcher.DrawPowerListener() {
        @Override
        public void receiveDrawPower(int xid, int draw, boolean isRoomBroadcast) {
            ZalreRexLogger.i("receiveDrawPower:xid=" + xid + ",job=" + draw);
            /**更新画笔权限*/
            if (isRoomBroadcast) {
                if (MtConfig.xid.equals(String.valueOf(xid))) {
                    drawEnabled = (draw == 1);
                    setWhiteboardDraw(drawEnabled);
                } else {
                    if (drawEnabled) {
                        drawEnabled = false;
                        setWhiteboardDraw(false);
                    }
                }

                if (rtcManager != null) {
                    // The RTC controller records the new power and returns the affected user. When
                    // no user is found, the whiteboard listener is not notified.
                    RtcUserEntity rtcUserEntity = rtcManager.updateDrawPower(xid, draw);

                    if (rtcUserEntity == null) {
                        ZalreRexLogger.e("receiveDrawPower method rtcUserEntity is null");
                        return;
                    }

                    if (whiteboardPowerListener != null) {

                        // draw == 1 is reported as enable; any other value is reported as disable.
                        if (draw == 1) {
                            whiteboardPowerListener.onDrawEnable(rtcUserEntity);
                        } else {
                            whiteboardPowerListener.onDrawDisable(rtcUserEntity);
                        }
                    }
                }
            } else {
                setWhiteboardDraw(false);
            }
        }
    };


    public void socketDisconntect() {
        if (socketManager != null) {
            // Disconnects without releasing the singleton, unlike release().
            socketManager.disConnect();
        }
    }
}
