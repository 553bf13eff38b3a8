package com.tormemex.procedure.ui.activity.my

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.utils.RequestSigner
import com.tormemex.procedure.commom.utils.UserController
import com.tormemex.procedure.event.OnUserInfoChangeEvent
import kotlinx.android.synthetic.main.activity_binding_phone.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

/** After the password check: moves the account to a new phone confirmed by an SMS code. */
class ChangeBindingPhoneActivity : BaseActivity() {
    private var counting = false

    private val countDownTimer = object : CountDownTimer(59000, 1000) {
        override fun onFinish() {
            counting = false
            sendVerifyCodeTV.isEnabled = true
            sendVerifyCodeTV.text = "发送验证码"
        }

        override fun onTick(millisUntilFinished: Long) {
            sendVerifyCodeTV.text = "${millisUntilFinished / 1000}"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolBar(R.layout.activity_binding_phone)
        mobileEt.hint = "请输入新手机号"

        sendVerifyCodeTV.setOnClickListener {
            val mobile = mobileEt.text.toString().trim()
            if (mobile.length != 11) {
                toast("请输入手机号")
                return@setOnClickListener
            }
            val timestamp = System.currentTimeMillis().toString()
            sendVerifyCodeTV.isEnabled = false
            httpRequest(apiStores.sendSms(mapOf(
                    "login" to mobile,
                    "type" to "bind",
                    "code" to RequestSigner.sign(mobile + timestamp),
                    "timestamp" to timestamp
            )), {
                counting = true
                countDownTimer.start()
            }, {
                sendVerifyCodeTV.isEnabled = true
            }, {
                if (!counting) sendVerifyCodeTV.isEnabled = true
            })
        }

        confirmTV.setOnClickListener {
            val mobile = mobileEt.text.toString().trim()
            when {
                mobile.length != 11 -> toast("请输入手机号")
                verifyCodeEt.text.isBlank() -> toast("请输入验证码")
                else -> httpRequest(apiStores.editUserInfo(
                        mobile = UserController.loginBean.user.mobile,
                        new_mobile = mobile,
                        code = verifyCodeEt.text.toString().trim()
                ), {
                    val bean = UserController.loginBean
                    UserController.saveLoginInfo(this, bean.copy(user = bean.user.copy(mobile = it.mobile)))
                    EventBus.getDefault().post(OnUserInfoChangeEvent())
                    toast("手机号已更换")
                    finish()
                })
            }
        }
    }

    override fun initToolBar(toolbar: Toolbar?, titleView: TextView?, rightTextView: TextView?, rightImageView: ImageView?) {
        super.initToolBar(toolbar, titleView, rightTextView, rightImageView)
        titleView?.text = "更换手机号"
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer.cancel()
    }
}
