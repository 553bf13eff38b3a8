/*
 * A click checks the phone's length, disables the button and sends the request. The first request
 * callback starts the timer, and the timer's onFinish re-enables the button.
 */
package com.tormemex.procedure.commom.utils

import android.os.CountDownTimer
import android.widget.TextView
import com.tormemex.procedure.commom.base.BaseActivity
import org.jetbrains.anko.toast

/** The "send SMS code" button of the phone screens: a signed sendSms request of [type], then a 59 s countdown. */
class SmsCodeButton(private val activity: BaseActivity, private val button: TextView, type: String, mobile: () -> String) {
    /**
     * Set once the countdown starts, so the last request callback leaves the button disabled while
     * the timer runs.
     */
    private var counting = false

    private val countDownTimer = object : CountDownTimer(59000, 1000) {
        override fun onFinish() {
            counting = false
            button.isEnabled = true
            button.text = "发送验证码"
        }

        override fun onTick(millisUntilFinished: Long) {
            // Whole seconds left, rounded down: 58400 ms shows 58.
            button.text = "${millisUntilFinished / 1000}"
        }
    }

    init {
        button.setOnClickListener {
            val phone = mobile()
            if (phone.length != 11) {
                activity.toast("请输入手机号")
                return@setOnClickListener
            }
            // The same timestamp is signed together with the phone and also sent beside it.
            val timestamp = System.currentTimeMillis().toString()
            button.isEnabled = false
            activity.httpRequest(activity.apiStores.sendSms(mapOf(
                    "login" to phone,
                    "type" to type,
                    "code" to RequestSigner.sign(phone + timestamp),
                    "timestamp" to timestamp
            )), {
                counting = true
                countDownTimer.start()
            }, {
                button.isEnabled = true
            }, {
                if (!counting) button.isEnabled = true
            })
        }
    }

    /**
     * CountDownTimer.cancel does not call onFinish, so the button's text and enabled state stay as
     * they were.
     */
    fun cancel() = countDownTimer.cancel()
}
