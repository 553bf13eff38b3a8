/*
 * Decides what to show at launch after a short pause. It reuses a daily word cached in shared
 * preferences when that word is dated today, and otherwise fetches a new one. A fetched word with
 * content is cached and shown in SplashActivity. An empty one skips the quote and goes straight to
 * MainActivity or to a guest login. As in SplashActivity, finish is overridden so the screen fades
 * out.
 */
package com.tormemex.procedure.ui.activity

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.text.format.DateUtils
import cn.jpush.android.api.JPushInterface
import com.google.gson.Gson
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.utils.MD5
import com.tormemex.procedure.commom.utils.UserController
import com.tormemex.procedure.commom.utils.getStringFromLocalSharedPreferences
import com.tormemex.procedure.commom.utils.saveString2LocalSharedPreferences
import com.tormemex.procedure.model.DailyWordBean
import org.jetbrains.anko.startActivity
import java.text.SimpleDateFormat
import java.util.Locale

class StartPageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_page)

        // The timer runs 1500 ms with 1000 ms ticks. Only onFinish does work, so onTick is empty.
        val countDownTimer = object : CountDownTimer(1500, 1000) {
            override fun onFinish() {
                // Reuse today's cached daily word, otherwise fetch a new one
                val dailyWordString = getStringFromLocalSharedPreferences("sp_key_daily_word")
                // An empty string means nothing has been cached yet. A stored value is the JSON
                // written by getDailyWord.
                if (dailyWordString.isNotEmpty()) {
                    val dailyWordBean = Gson().fromJson(dailyWordString, DailyWordBean::class.java)
                    // The date must be in yyyy-MM-dd form and parses to midnight of that day.
                    // isToday compares it with the device's current day, so a word cached on an
                    // earlier day triggers a new fetch.
                    val dailyWordDate = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(dailyWordBean.date)
                    if (DateUtils.isToday(dailyWordDate.time)) {
                        // A null author becomes "" so SplashActivity skips the author line.
                        startActivity<SplashActivity>("content" to dailyWordBean?.content, "author" to (dailyWordBean?.author ?: ""))
                        finish()
                    } else getDailyWord()
                } else {
                    getDailyWord()
                }
            }

            override fun onTick(millisUntilFinished: Long) {

            }
        }
        countDownTimer.start()
    }

    private fun getDailyWord() {
        // The first callback receives the word. The second opens MainActivity without finishing
        // this screen. The third is empty.
        httpRequest(apiStores.getDailyWord(),
                { dailyWordBean ->
                    if (dailyWordBean?.content.isNullOrEmpty()) {
                        if (UserController.loginBean.accessToken.length > 0) {
                            startActivity<MainActivity>()
                        } else {
                            // Guest login keyed by a hash of the device identifiers
                            val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                            val deviceKey = androidId + ":" + Build.SERIAL + ":" + Build.BRAND
                            httpRequest(apiStores.guest(mapOf("apple_id" to deviceKey.MD5(), "push_id" to JPushInterface.getRegistrationID(this))),
                                    {
                                        UserController.go2Main(this, it)
                                        finish()
                                    }, { })
                            // this screen closes once the guest is logged in: closing it now would drop that request
                            return@httpRequest
                        }
                    } else {
                        // The cache is only written when content exists, so an empty response
                        // never replaces a stored word.
                        startActivity<SplashActivity>("content" to dailyWordBean?.content, "author" to (dailyWordBean?.author
                                ?: ""))
                        saveString2LocalSharedPreferences("sp_key_daily_word", Gson().toJson(dailyWordBean))
                    }
                    // Reached in the logged-in case and after SplashActivity is started. The guest
                    // branch returns before this line.
                    finish()
                },
                {
                    startActivity<MainActivity>()
                },
                { }
        )
    }

    override fun finish() {
        // Fades on every exit from this screen, matching SplashActivity.
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
