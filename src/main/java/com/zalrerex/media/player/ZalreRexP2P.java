/*
 * Wraps a single static Yfnet engine and at most one current task URL. init must run first: while
 * yfnet is null, every other method either returns early or passes its input through. getConverUrl
 * creates and runs a task for a source URL and records that task's URL in currentTaskUrl. The
 * notify, setVideoDuration and stopYFp2pTask methods then act on currentTaskUrl until
 * stopYFp2pTask clears it. release drops the engine and resets the initialized flag so that init
 * can run again.
 */
package com.zalrerex.media.player;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zalrerex.sdk.consts.MtConsts;
import com.zalrerex.sdk.log.ZalreRexLogger;
import com.yunfan.net.Yfnet;

public class ZalreRexP2P {
    private static boolean initialized = false;
    private static String currentTaskUrl; // 当前P2P任务的地址

    private static Yfnet yfnet;

    /**
     * 云帆P2P的回调
     */
    static class YfCallBack implements com.yunfan.net.a_2 {
        /**
         * Only logs the code and message it receives; no state changes.
         */
        @Override
        public void CallBack(int i, String s) {
            ZalreRexLogger.i("YfCallBack:i=" + i + ",s=" + s);
        }

    }


    /**
     * 设置是否开启P2P上传
     */
    public static void enableUpload(boolean enableUpload) {
        if (yfnet == null) return;
        String msg = "ZalreRexP2P.enableUpload:";
        msg += enableUpload ? "true" : "false";
        ZalreRexLogger.i(msg);
        yfnet.a(enableUpload);
    }

    /**
     * 转换后 url可能是云帆 直接走P2P
     * 转换失败 url是ip直接走公网
     */
    public static String getConverUrl(String srcUrl) {
        // Without a successful init, the source URL comes back unchanged.
        if (yfnet == null) return srcUrl;
        String result = srcUrl;
        // These one-element arrays act as out-parameters that yfnet.a fills with the task URL and
        // the file URL.
        String[] destUrl = new String[1];
        String[] fileUrl = new String[1];

        // 创建视频下载P2P任务
        int ret = yfnet.a(srcUrl, destUrl, fileUrl);
        ZalreRexLogger.i("ZalreRexP2P.JCreateTask:" + ret);
        // Return codes 0 and 1 both count as a created task. The file URL is used only if running
        // the task then returns 0; otherwise result stays srcUrl. currentTaskUrl is set even when
        // running fails, so a later stopYFp2pTask still targets that task.
        if (ret == 0 || 1 == ret) {
            if (!TextUtils.isEmpty(destUrl[0])) {
                currentTaskUrl = destUrl[0];

                ret = yfnet.a(currentTaskUrl);
                ZalreRexLogger.i("ZalreRexP2P.JRunTask:" + ret);
                if (ret == 0) {
                    result = fileUrl[0];
                }
            }
        }

        ZalreRexLogger.i("ZalreRexP2P.getConverUrl(),original=" + srcUrl + ",result=" + result);
        return result;
    }

    public static void init(Context context) {
        // Repeat calls return here. A null context also returns below without setting anything.
        if (initialized) {
            return;
        }

        try {
            if (context == null) return;
            if (null == yfnet) {
                ZalreRexP2P.initialized = false;
            } else {
                return;
            }

            yfnet = new Yfnet();

            String pkgName = context.getPackageName();
            // Both directories sit under the external storage root, e.g. <root>/com.app/p2p/config
            // and <root>/com.app/p2p/cache for package com.app.
            String p2pTmpDir = Environment.getExternalStorageDirectory().toString() + "/" + pkgName + "/p2p/config";
            String p2pCacheDir = Environment.getExternalStorageDirectory().toString() + "/" + pkgName + "/p2p/cache";
            //1.初始化云帆p2p
            Yfnet.a(context.getApplicationContext());
            int ret = yfnet.a(p2pTmpDir, p2pCacheDir, MtConsts.p2pAppToken, new YfCallBack());
            ZalreRexLogger.i("ZalreRexP2P.initYFp2p:ret=" + ret);
            // A nonzero return code, or an exception, drops the engine reference so that the next
            // init call starts from scratch.
            initialized = ret == 0;
            if (initialized) {
                ZalreRexLogger.i("ZalreRexP2P.initYFp2p ok");
            } else {
                yfnet = null;
                ZalreRexLogger.i("ZalreRexP2P.initYFp2p failed");
            }
        } catch (Exception e) {
            yfnet = null;
            ZalreRexLogger.i("ZalreRexP2P.initYFp2p failed:" + e.getMessage());
        }
    }

    public static boolean isInited() {
        return initialized;
    }


    /**
     * 通知P2P播放缓冲中
     */
    public static void notifyPlayBuffering() {
        if (yfnet == null) return;
        if (!TextUtils.isEmpty(currentTaskUrl)) {
            ZalreRexLogger.i("ZalreRexP2P.notifyPlayBuffering");
            yfnet.c();
        }
    }

    /**
     * 通知P2P播放成功
     */
    public static void notifyPlaySuccess() {
        if (yfnet == null) return;
        if (!TextUtils.isEmpty(currentTaskUrl)) {
            ZalreRexLogger.i("ZalreRexP2P.notifyPlaySuccess");
            // 通知云帆，开始播放P2P下载的url
            yfnet.b();
        }
    }

    /**
     * 释放P2P资源
     */
    public static void release() {
        try {
            // The flag is cleared before teardown, so isInited reports false even if teardown
            // throws; any exception is swallowed.
            initialized = false;
            if (yfnet != null) {
                ZalreRexLogger.i("ZalreRexP2P.cleanYFp2p");
                yfnet.a();
                yfnet = null;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 设置视频时长
     */
    public static void setVideoDuration(int durationInSec) {
        if (yfnet == null) return;
        if (!TextUtils.isEmpty(currentTaskUrl)) {
            ZalreRexLogger.i("ZalreRexP2P.setVideoDuration:" + durationInSec);
            yfnet.a(currentTaskUrl, durationInSec);
        }
    }

    public static void stopYFp2pTask() {
        if (yfnet == null) return;
        if (!TextUtils.isEmpty(currentTaskUrl)) {
            yfnet.b(currentTaskUrl);
            // Clearing the URL turns later notify and duration calls into no-ops until
            // getConverUrl creates a new task.
            currentTaskUrl = null;
            ZalreRexLogger.i("ZalreRexP2P.stopYFp2pTask");
        }
    }

}
