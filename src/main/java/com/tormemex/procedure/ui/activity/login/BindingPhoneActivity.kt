/*
 * Binds a phone number to the signed-in account using an SMS code. SmsCodeButton requests codes of
 * type "bind" for the number in the field at the moment of the tap. A successful bind finishes
 * every open activity and passes the response to `UserController.go2Main`.
 */
package com.tormemex.procedure.ui.activity.login

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.base.AppManager
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.utils.SmsCodeButton
import com.tormemex.procedure.commom.utils.UserController
import kotlinx.android.synthetic.main.activity_binding_phone.*
import org.jetbrains.anko.toast

/** A signed-in user without a phone (WeChat login, guest) binds one with an SMS code, then enters the app. */
class BindingPhoneActivity : BaseActivity() {
    private lateinit var smsCode: SmsCodeButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolBar(R.layout.activity_binding_phone)

        // The lambda reads the field on each request, so the number is whatever is typed at that
        // moment.
        smsCode = SmsCodeButton(this, sendVerifyCodeTV, "bind") { mobileEt.text.toString().trim() }

        confirmTV.setOnClickListener {
            val mobile = mobileEt.text.toString().trim()
            when {
                // Only the length is checked: any 11 characters pass.
                mobile.length != 11 -> toast("请输入手机号")
                verifyCodeEt.text.isBlank() -> toast("请输入验证码")
                else -> httpRequest(apiStores.bindMobile(mapOf(
                        "mobile" to mobile,
                        "code" to verifyCodeEt.text.toString().trim()
                )), {
                    // Finishing all activities first leaves the main screen with no login screens
                    // behind it.
                    AppManager.finishAll()
                    UserController.go2Main(this, it)
                })
            }
        }
    }

    override fun initToolBar(toolbar: Toolbar?, titleView: TextView?, rightTextView: TextView?, rightImageView: ImageView?) {
        super.initToolBar(toolbar, titleView, rightTextView, rightImageView)
        titleView?.text = "绑定手机号"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the code button when the screen goes away.
        smsCode.cancel()
    }
}
