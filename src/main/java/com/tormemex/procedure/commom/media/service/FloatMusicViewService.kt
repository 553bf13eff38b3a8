/*
 * Shows a small round cover bubble over other apps while course audio is in use, driven by intents
 * that carry the cover, the playing state and display flags. onStartCommand stores that state,
 * checks the overlay permission and calls addMusicView, which refreshes the image and bars on
 * every call but adds the window only once. EventBus start and stop events switch three bouncing
 * bars on and off. keepBarAnimators holds the running animators so that each restart or stop
 * cancels the previous set.
 */
package com.tormemex.procedure.commom.media.service

import android.animation.ObjectAnimator
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pili.pldroid.player.common.Util
import com.tormemex.procedure.MyApp
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.media.client.MediaBrowserHelper
import com.tormemex.procedure.commom.utils.dp2px
import com.tormemex.procedure.event.OnStartMusicViewAnimator
import com.tormemex.procedure.event.OnStopMusicViewAnimator
import com.tormemex.procedure.ui.activity.home.course.CourseAudioActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FloatMusicViewService : Service() {

    /**
     * Prevents adding the same view to the window manager twice, and removing it when it is not
     * attached.
     */
    private var isMusicViewShow = false
    /**
     * Set after the first settings prompt so the user is sent there at most once per service
     * instance.
     */
    private var isFirstRequestPermission = false
    /**
     * Cover from the last caller that was not the main screen; main-screen requests reuse it
     * rather than read their own extra.
     */
    private var currentCover: String? = null
    private var mIsPlaying = false
    private val barAnimators = ArrayList<ObjectAnimator>()

    /**
     * Inflated once with no parent and reused across add and remove, so its size and place come
     * only from the window layout params.
     */
    private val musicView: View by lazy {
        LayoutInflater.from(this@FloatMusicViewService).inflate(R.layout.item_music_view, null)
    }

    private fun addMusicView(cover: String?) {
        // When offline, a bundled default image is loaded instead of the cover string; both are
        // circle-cropped.
        Glide.with(this).load(if (!Util.isNetworkConnected(this)) R.mipmap.icon_defult else cover).apply(RequestOptions.circleCropTransform())
                .into(musicView.findViewById<ImageView>(R.id.coverIV))
        if(mIsPlaying){
            val animatorLL = musicView.findViewById<LinearLayout>(R.id.animatorLL)
            animatorLL.visibility = View.VISIBLE
            // The middle bar runs from 0.1 to 1 while the outer two run from 1 to 0.1, so with
            // equal 500 ms halves and endless reversal they bounce out of phase.
            val animator1 = ObjectAnimator.ofFloat(musicView.findViewById<View>(R.id.view1), "scaleY", 1f, 0.1f);
            animator1.repeatMode = ObjectAnimator.REVERSE;
            animator1.repeatCount = ObjectAnimator.INFINITE;
            animator1.duration = 500
            animator1.start()
            val animator2 = ObjectAnimator.ofFloat(musicView.findViewById<View>(R.id.view2), "scaleY", 0.1f, 1f);
            animator2.repeatMode = ObjectAnimator.REVERSE;
            animator2.repeatCount = ObjectAnimator.INFINITE;
            animator2.duration = 500
            animator2.start()
            val animator3 = ObjectAnimator.ofFloat(musicView.findViewById<View>(R.id.view3), "scaleY", 1f, 0.1f);
            animator3.repeatMode = ObjectAnimator.REVERSE;
            animator3.repeatCount = ObjectAnimator.INFINITE;
            animator3.duration = 500
            animator3.start()
            // Cancels bars started by an earlier call or event before keeping these, so animators
            // do not pile up.
            keepBarAnimators(animator1, animator2, animator3)
        }else{
            val animatorLL = musicView.findViewById<LinearLayout>(R.id.animatorLL)
            animatorLL.visibility = View.GONE
        }



        // The image and bars above are refreshed on every call; the listener, mask and window are
        // set up only when the view is not yet shown.
        if (isMusicViewShow) return
        //添加监听器
        musicView.setOnClickListener {
            var intent = Intent(this@FloatMusicViewService, CourseAudioActivity::class.java)
            intent.putExtra("courseId", MediaBrowserHelper.getCourseId())
            intent.putExtra("lessonId", MediaBrowserHelper.getLessonId())
            intent.putExtra("isOffLine", !Util.isNetworkConnected(this))
            // Needed because the activity is started from a Service context, which has no task of
            // its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        Glide.with(this).load(R.mipmap.masking_layer).apply(RequestOptions.circleCropTransform())
                .into(musicView.findViewById<ImageView>(R.id.maskIV))
        // 获取窗口管理对象
        val mWindowManager = MyApp.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // params内封装布局参数
        val alphaViewParams = WindowManager.LayoutParams()
        alphaViewParams.format = PixelFormat.RGBA_8888
        // Not focusable leaves key input with the app beneath; not touch modal lets touches
        // outside the bubble reach the windows behind it.
        alphaViewParams.flags = (
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        // With END and BOTTOM gravity, x and y count from the right and bottom edges, giving a 60
        // dp square 12 dp from the right and 72 dp above the bottom.
        alphaViewParams.gravity = Gravity.END or Gravity.BOTTOM
        alphaViewParams.width = dp2px(60f)
        alphaViewParams.height = dp2px(60f)
        alphaViewParams.x = dp2px(12f)
        alphaViewParams.y = dp2px(72f)
        // Overlay windows on Android O and later must use TYPE_APPLICATION_OVERLAY; older releases
        // use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            alphaViewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            alphaViewParams.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        mWindowManager.addView(musicView, alphaViewParams)
        isMusicViewShow = true
    }

    /**
     * The service is only started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val cover = intent?.getStringExtra("cover")
        val isNeedShow = intent?.getBooleanExtra("isNeedShow", true) ?: true
        val isFromMain = intent?.getBooleanExtra("isFromMain", false) ?: false
        val isPlaying = intent?.getBooleanExtra("isPlaying",false) ?: false
        // Non-main callers replace the stored cover and playing state, and an empty cover stops
        // here without showing anything. A null intent also takes this path and clears the cover.
        if (!isFromMain) {
            currentCover = cover
            mIsPlaying = isPlaying
            if (currentCover.isNullOrEmpty()) return super.onStartCommand(intent, flags, startId)
        } else {
            // The main screen hides the bubble by passing isNeedShow false; otherwise it reshows
            // the bubble with the cover a non-main caller stored earlier.
            if (!isNeedShow) {
                if (isMusicViewShow) {
                    removeView()
                }
                return super.onStartCommand(intent, flags, startId)
            }
            if (currentCover.isNullOrEmpty()) return super.onStartCommand(intent, flags, startId)
        }
        // From Android M the overlay permission must be granted at runtime before addView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                addMusicView(currentCover)
            } else {
                //若没有权限，提示获取,非首次提示
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !isFirstRequestPermission) {
                    Toast.makeText(this, "当前无权限显示音乐悬浮窗，请开启显示悬浮窗权限", Toast.LENGTH_SHORT).show()

                    // The package URI opens the overlay settings page for this app.
                    val mIntent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
                    mIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(mIntent)
                    isFirstRequestPermission = true
                }
            }
        } else {
            addMusicView(currentCover)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStopMusicViewAnimator(event: OnStopMusicViewAnimator){
        val bar1 = musicView.findViewById<View>(R.id.view1)
        bar1.animation?.cancel()
        val bar2 = musicView.findViewById<View>(R.id.view2)
        bar2.animation?.cancel()
        val bar3 = musicView.findViewById<View>(R.id.view3)
        bar3.animation?.cancel()
        // With no arguments this cancels and drops all kept animators, which is what stops the
        // bars; clearing mIsPlaying keeps them hidden on a later addMusicView.
        keepBarAnimators()
        musicView.findViewById<LinearLayout>(R.id.animatorLL).visibility = View.GONE
        mIsPlaying = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStartMusicViewAnimator(event: OnStartMusicViewAnimator){
        val animatorLL = musicView.findViewById<LinearLayout>(R.id.animatorLL)
        animatorLL.visibility = View.VISIBLE
        val animator1 = ObjectAnimator.ofFloat(musicView.findViewById<View>(R.id.view1), "scaleY", 1f, 0.1f);
        animator1.repeatMode = ObjectAnimator.REVERSE;
        animator1.repeatCount = ObjectAnimator.INFINITE;
        animator1.duration = 500
        animator1.start()
        val animator2 = ObjectAnimator.ofFloat(musicView.findViewById<View>(R.id.view2), "scaleY", 0.1f, 1f);
        animator2.repeatMode = ObjectAnimator.REVERSE;
        animator2.repeatCount = ObjectAnimator.INFINITE;
        animator2.duration = 500
        animator2.start()
        val animator3 = ObjectAnimator.ofFloat(musicView.findViewById<View>(R.id.view3), "scaleY", 1f, 0.1f);
        animator3.repeatMode = ObjectAnimator.REVERSE;
        animator3.repeatCount = ObjectAnimator.INFINITE;
        animator3.duration = 500
        animator3.start()
        keepBarAnimators(animator1, animator2, animator3)
        mIsPlaying = true
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        keepBarAnimators()
        // removeViewImmediate needs the view to be attached, hence the flag check.
        if (isMusicViewShow) {
            removeView()
        }
    }

    /** Cancels the bar animators started before and keeps [started] to cancel on the next call. */
    private fun keepBarAnimators(vararg started: ObjectAnimator) {
        barAnimators.forEach { it.cancel() }
        barAnimators.clear()
        barAnimators.addAll(started)
    }

    /**
     * Uses the same application-context window manager as addMusicView and clears the flag so that
     * a later start can add the view again.
     */
    private fun removeView() {
        val mWindowManager = MyApp.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        mWindowManager.removeViewImmediate(musicView)
        isMusicViewShow = false
    }
}
