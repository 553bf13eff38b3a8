/*
 * Joins a small-class live room through the HtSdk singleton, using the "token" extra. It ties the
 * SDK to the activity's lifecycle: init and setUser run in onCreate, resume and pause are
 * forwarded, and release runs in onDestroy.
 */
package com.tormemex.procedure.ui.activity.home.course

import android.os.Bundle
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.utils.UserController
import com.zalrerex.sdk.HtSdk
import kotlinx.android.synthetic.main.activity_live_rtc_native.*

/** A small-class live lesson: the room is joined with the lesson's access token. */
class LiveRtcNativeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_rtc_native)
        val user = UserController.loginBean.user
        // A missing "token" extra is passed as an empty string.
        HtSdk.getInstance().init(this, whiteboardFL, videoFL, intent.getStringExtra("token") ?: "")
        HtSdk.getInstance().setUser(user.id, user.nickname, user.avatar)
    }

    override fun onResume() {
        super.onResume()
        HtSdk.getInstance().onResume()
    }

    override fun onPause() {
        super.onPause()
        HtSdk.getInstance().onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the SDK after the activity's own teardown.
        HtSdk.getInstance().release()
    }
}
