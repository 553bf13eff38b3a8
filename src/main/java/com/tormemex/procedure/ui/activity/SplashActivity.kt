/*
 * Shows a quote handed over by the launching screen under a five-second skip countdown, then
 * leaves for the main screen. Both the timer's end and a tap on the skip label lead to go2Main,
 * which either opens MainActivity at once or first sends a guest login request.
 */
package com.tormemex.procedure.ui.activity

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import cn.jpush.android.api.JPushInterface
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.utils.MD5
import com.tormemex.procedure.commom.utils.UserController
import kotlinx.android.synthetic.main.activity_splash.*
import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Either extra may be missing. The author line is only set when non-empty, so the empty
        // author passed by StartPageActivity leaves nameTV as it is.
        val content = intent.getStringExtra("content")
        val author = intent.getStringExtra("author")
        msgTV.text = content
        if (!author.isNullOrEmpty()) {
            nameTV.text = "——$author"
        }
        val countDownTimer = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 3999 ms remaining shows as 3s.
                jumpIV.text = "跳过${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                jumpIV.text = "跳过0s"
                go2Main()
            }
        }
        jumpIV.setOnClickListener {
            // Cancelling first stops onFinish from calling go2Main a second time after a manual
            // skip.
            countDownTimer.cancel()
            go2Main()
        }
        countDownTimer.start()
    }

    fun go2Main() {
        // A non-empty stored token skips the guest login.
        if (UserController.loginBean.accessToken.length > 0) {
            startActivity<MainActivity>()
            finish()
        } else {
            // Guest login keyed by a hash of the device identifiers
            val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            val deviceKey = androidId + ":" + Build.SERIAL + ":" + Build.BRAND
            // The MD5 of the joined device values goes as apple_id, together with the push
            // registration ID. The second callback is empty, so the screen stays open if it runs.
            httpRequest(apiStores.guest(mapOf("apple_id" to deviceKey.MD5(), "push_id" to JPushInterface.getRegistrationID(this))),
                    {
                        UserController.go2Main(this, it)
                        finish()
                    }, { })
        }
    }

    override fun finish() {
        // Every exit, whether timer, skip or login, goes through here and so fades.
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
