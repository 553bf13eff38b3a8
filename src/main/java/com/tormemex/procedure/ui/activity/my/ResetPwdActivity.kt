/*
 * Drives a password reset by phone number in two steps: request an SMS code, then submit the new
 * password with that code. Tapping the send button checks that the phone field holds exactly 11
 * characters. It then starts the shared countdown timer and sends a signed SMS request. The timer
 * keeps the send button locked and shows the seconds left. Three text watchers keep the submit
 * button enabled only while all three fields are non-empty, and the submit request runs only
 * through that button.
 */
package com.tormemex.procedure.ui.activity.my

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.retrofit.err.ServerException
import com.tormemex.procedure.commom.utils.RequestSigner
import com.tormemex.procedure.commom.utils.UserController
import kotlinx.android.synthetic.main.activity_reset_pwd.*
import org.jetbrains.anko.toast

class ResetPwdActivity : BaseActivity() {

    /**
     * The 59 s window with 1 s ticks shows the whole seconds left; at 58400 ms remaining the label
     * reads 58. onFinish re-enables the button and restores its label, so the same object is
     * reused by every later start().
     */
    private val countDownTimer = object : CountDownTimer(59000, 1000) {
        override fun onFinish() {
            sendVerifyCodeTV.isEnabled = true
            sendVerifyCodeTV.text = "发送验证码"
        }

        override fun onTick(millisUntilFinished: Long) {
            sendVerifyCodeTV.isEnabled = false
            sendVerifyCodeTV.text = "${millisUntilFinished / 1000}"
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolBar(R.layout.activity_reset_pwd)
        setListener()
    }

    private fun setListener() {
        sendVerifyCodeTV.setOnClickListener {
            val timestamp = System.currentTimeMillis().toString()

            // Any input whose length is not 11 is rejected before the timer starts, so an empty
            // field or a 10-digit number sends nothing.
            if (usrNameEt.length() == 0 || usrNameEt.text.toString().length != 11) {
                toast("请输入手机号")
                return@setOnClickListener
            }
            // Starting the timer before the request locks the button at once and blocks double
            // taps while the request is pending.
            countDownTimer.start()
            sendVerifyCodeTV.isEnabled = false

            // The signature covers the phone number followed by the same timestamp string sent
            // alongside it. That is why the timestamp is captured once, before validation.
            httpRequest(apiStores.sendSms(
                    mapOf(
                            "login" to usrNameEt.text.toString(),
                            "type" to "findpwd",
                            "code" to RequestSigner.sign(usrNameEt.text.toString() + timestamp),
                            "timestamp" to timestamp
                    )
            ), {}, { e ->
                if (e is ServerException) {
                    toast(e.message.toString())
                    sendVerifyCodeTV.isEnabled = true
                    sendVerifyCodeTV.text = "发送验证码"
                    countDownTimer.cancel()
                }
            }, {
                sendVerifyCodeTV.isEnabled = true
            })
        }

        usrNameEt?.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                nextTV.isEnabled = checkPar()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        usrPwdEt?.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                nextTV.isEnabled = checkPar()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        verifyCodeEt?.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                nextTV.isEnabled = checkPar()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // The submit button sends the three raw field values with no client-side length or format
        // check; checkPar only guarantees that none of them is empty.
        nextTV.setOnClickListener {

            httpRequest(apiStores.findpwd(mapOf(
                    "login" to usrNameEt.text.toString(),
                    "password" to usrPwdEt.text.toString(),
                    "sms_code" to verifyCodeEt.text.toString())
            ), {
                toast("重置密码成功")
                UserController.exitLogon(this)
            }, {})
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops pending ticks from writing to the button's views after the
        // activity is gone.
        countDownTimer.cancel()
    }

    /**
     * Only emptiness is tested, so one character in each field is enough to enable submission.
     */
    private fun checkPar(): Boolean{
        if (usrNameEt.length() > 0 && usrPwdEt.length() > 0 && verifyCodeEt.length() > 0) {
            return true
        }
        return false
    }
}
