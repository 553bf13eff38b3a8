/*
 * Moves the signed-in account to a new phone number, confirmed by an SMS code of type "bind".
 * `editUserInfo` is sent the current mobile, the new one and the code. On success the stored login
 * data takes the returned mobile, and OnUserInfoChangeEvent is posted so UserInfoActivity redraws
 * its phone row.
 */
package com.tormemex.procedure.ui.activity.my

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.utils.SmsCodeButton
import com.tormemex.procedure.commom.utils.UserController
import com.tormemex.procedure.event.OnUserInfoChangeEvent
import kotlinx.android.synthetic.main.activity_binding_phone.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

/** After the password check: moves the account to a new phone confirmed by an SMS code. */
class ChangeBindingPhoneActivity : BaseActivity() {
    private lateinit var smsCode: SmsCodeButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses the phone-binding layout with a new-number hint.
        setContentViewWithToolBar(R.layout.activity_binding_phone)
        mobileEt.hint = "请输入新手机号"

        smsCode = SmsCodeButton(this, sendVerifyCodeTV, "bind") { mobileEt.text.toString().trim() }

        confirmTV.setOnClickListener {
            val mobile = mobileEt.text.toString().trim()
            when {
                // Only the number's length is checked, exactly 11 characters.
                mobile.length != 11 -> toast("请输入手机号")
                verifyCodeEt.text.isBlank() -> toast("请输入验证码")
                else -> httpRequest(apiStores.editUserInfo(
                        mobile = UserController.loginBean.user.mobile,
                        new_mobile = mobile,
                        code = verifyCodeEt.text.toString().trim()
                ), {
                    val bean = UserController.loginBean
                    // Copies the bean and its user with only the mobile replaced from the
                    // response, keeping every other field, and saves it.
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
        smsCode.cancel()
    }
}
