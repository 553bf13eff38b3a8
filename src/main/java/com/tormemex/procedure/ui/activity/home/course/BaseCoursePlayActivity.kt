/*
 * Base screen for course playback: it passes the activity lifecycle on to HtSdk, keeps the screen
 * on while resumed, and manages the player controller and full-screen layout. showTitleBar shows
 * the controller through the subclass and starts a timer that hides it again through hideTitleBar.
 * changeScreenStatus only requests an orientation. The resulting onConfigurationChanged then sets
 * isFullScreen from the real orientation, re-lays out the video and toggles the full-screen window
 * flag. Subclasses supply showController, hideController and formatVideoViewSize.
 */
package com.tormemex.procedure.ui.activity.home.course

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import com.zalrerex.sdk.HtSdk
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.utils.getScreenSize
import com.tormemex.procedure.ui.fragment.courselive.DocumentFragment
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

abstract class BaseCoursePlayActivity: BaseActivity(), DocumentFragment.OnDocumentFragmentInteractionListener {
    /**
     * Auto-hide timer for the controller; a new executor is made each time the controller is
     * shown, and it is null when no timer is running.
     */
    private var dismissExecutor: ScheduledExecutorService? = null
    protected lateinit var screenSizeArr: IntArray
    /** 控制器是否在显示  */
    protected var isTitleBarShow = false

    /** 视频交换是否显示  */
    protected var isExchangeViewContainer = false

    /** 全屏显示标识  */
    protected var isFullScreen = false

    /** 视频与白板是否处于被点击交换的状态  */
    protected var isTitleBarLongShow = false

    private val mHandler by lazy { Handler() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Filled here, so subclasses may read it only after super.onCreate; reading the lateinit
        // value earlier throws.
        screenSizeArr = getScreenSize(resources)
    }

    override fun onResume() {
        super.onResume()
        // Keeps the screen awake from onResume until onStop clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        HtSdk.getInstance().onResume()
    }

    override fun onPause() {
        super.onPause()
        HtSdk.getInstance().onPause()
    }

    override fun onStop() {
        super.onStop()
        HtSdk.getInstance().onStop()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer before the SDK is released, so no scheduled hide runs after destruction.
        stopDismissTitleBar()
        HtSdk.getInstance().release()
    }

    private fun autoDismissTitleBar() {
        // Cancels any earlier timer so that only one executor is ever scheduling hides.
        stopDismissTitleBar()

        val runnable = Runnable {
            // Runs on the executor thread and skips hiding while the exchange view is shown, so
            // the check repeats on the next tick.
            if (isTitleBarShow && !isExchangeViewContainer && dismissExecutor != null && dismissExecutor?.isShutdown != true)
                    runOnUiThread {
                        // Checks isTitleBarShow again on the UI thread, because it may have
                        // changed since the background check.
                        if (isTitleBarShow) hideTitleBar() else
                            stopDismissTitleBar()
                    }
        }

        dismissExecutor = Executors.newSingleThreadScheduledExecutor()
        // The first check runs 5 s after showing and then every 5 s; shown at t=0, the controller
        // hides at t=5, or at t=10, 15 and so on while the exchange view stays up.
        dismissExecutor?.scheduleAtFixedRate(runnable, 5, 5, TimeUnit.SECONDS)
    }

    private fun stopDismissTitleBar() {
        if (dismissExecutor != null) {
            // After shutdown the executor runs no more periodic ticks; nulling it marks that no
            // timer is running.
            if (dismissExecutor?.isShutdown != true) dismissExecutor?.shutdown()
            dismissExecutor = null
        }
    }

    protected fun hideTitleBar() {
        stopDismissTitleBar()
        hideController()
        isTitleBarShow = false
    }

    /**
     * 显示controller
     */
    abstract fun showController()
    /**
     * 隐藏controller
     */
    abstract fun hideController()

    /**
     * 显示controller
     */
    protected fun showTitleBar() {
        // The old timer is stopped here as well, although autoDismissTitleBar also stops it before
        // making a new one.
        if (dismissExecutor != null && dismissExecutor?.isShutdown != true) dismissExecutor?.shutdown()
        showController()
        isTitleBarShow = true
        autoDismissTitleBar()
    }
    /**
     * video改变屏幕显示状态
     */
    protected fun changeScreenStatus() {
        // This toggle is provisional: onConfigurationChanged sets isFullScreen again from the
        // orientation the system actually applied.
        isFullScreen = !isFullScreen
        requestedOrientation =
                if (!isFullScreen) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    /**
     * 屏幕大小改变
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        HtSdk.getInstance().onConfigurationChanged()
        super.onConfigurationChanged(newConfig) // Configuration from your configuration change

        // Landscape counts as full screen and any other orientation does not.
        isFullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        changeScreenSize()
    }

    private fun changeScreenSize() {
        //由于系统原因，重新布局video区域时这里还没有进行改变，所以需要在重布局中再执行一次布局方法--start
        formatVideoViewSize()
        //由于系统原因，重新布局video区域时这里还没有进行改变，所以需要在重布局中再执行一次布局方法--end

        if (isTitleBarLongShow) {
            //处于被点击切换布局的状态下
            HtSdk.getInstance().exchangeVideoAndWhiteboard()
            // After the swap, the exchanged state is kept only while full screen.
            isTitleBarLongShow = isFullScreen
        }
        if (isFullScreen) window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        else
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // After 3000 ms, control of orientation goes back to the sensor, so rotating the device
        // can switch modes again after a forced rotation.
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
        }, 3000)
    }

    abstract fun formatVideoViewSize()

    override fun onBackPressed() {
        // In full screen, back returns to portrait instead of leaving the activity.
        if (isFullScreen) {
            isFullScreen = !isFullScreen
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else super.onBackPressed()
    }
}
