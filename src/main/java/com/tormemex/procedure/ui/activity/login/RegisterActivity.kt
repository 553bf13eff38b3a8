/*
 * Creates an account from phone, SMS code and password. SmsCodeButton requests "register" codes
 * for the phone field. On success the screen closes, which returns to the screen that opened it.
 */
package com.tormemex.procedure.ui.activity.login

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.utils.SmsCodeButton
import kotlinx.android.synthetic.main.activity_register.*
import org.jetbrains.anko.toast

/** New account: phone, SMS code, password; back to the login screen when done. */
class RegisterActivity : BaseActivity() {
    private lateinit var smsCode: SmsCodeButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolBar(R.layout.activity_register)

        // The phone is read from `usrNameEt` on each code request.
        smsCode = SmsCodeButton(this, sendVerifyCodeTV, "register") { usrNameEt.text.toString().trim() }

        registerTV.setOnClickListener {
            val mobile = usrNameEt.text.toString().trim()
            when {
                // Checks run in order, and only the first failing one shows a message. The phone
                // needs exactly 11 characters.
                mobile.length != 11 -> toast("请输入手机号")
                verifyCodeEt.text.isBlank() -> toast("请输入验证码")
                // The password is trimmed before both the length check and sending, so "  12345 "
                // counts as 5 characters and is rejected.
                usrPwdEt.text.toString().trim().length < 6 -> toast("密码至少6位")
                else -> httpRequest(apiStores.register(mapOf(
                        "login" to mobile,
                        "password" to usrPwdEt.text.toString().trim(),
                        "sms_code" to verifyCodeEt.text.toString().trim()
                )), {
                    toast("注册成功，请登录")
                    finish()
                })
            }
        }
    }

    override fun initToolBar(toolbar: Toolbar?, titleView: TextView?, rightTextView: TextView?, rightImageView: ImageView?) {
        super.initToolBar(toolbar, titleView, rightTextView, rightImageView)
        titleView?.text = "注册"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the code button when the screen goes away.
        smsCode.cancel()
    }
}
