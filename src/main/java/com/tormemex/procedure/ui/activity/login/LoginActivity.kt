/*
 * Login screen that supports account-and-password login and WeChat login. The WeChat result
 * arrives later as a WXUserInfoBean through EventBus. Both paths send the JPush registration id to
 * the server. If the returned user has no mobile number, both open BindingPhoneActivity. Otherwise
 * both close every activity, open the main screen and finish this one.
 */
package com.tormemex.procedure.ui.activity.login

import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import cn.jpush.android.api.JPushInterface
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.base.AppManager
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.retrofit.err.ServerException
import com.tormemex.procedure.commom.utils.UserController
import com.tormemex.procedure.model.WXUserInfoBean
import com.tormemex.procedure.ui.activity.my.ResetPwdActivity
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity() {

    /**
     * Set in reg2WX at the end of onCreate; the click handler uses it only when the button is
     * clicked, which is after that.
     */
    private lateinit var wxApi: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Registration is what lets onMessageEvent receive WXUserInfoBean; onDestroy undoes it.
        EventBus.getDefault().register(this)//注册事件

        // Applies only to devices whose brand matches "meizu", ignoring case; there the password
        // field is switched to the plain text input class.
        if ("meizu".equals(Build.BRAND, ignoreCase = true)) {
            usrPwdEt.inputType = InputType.TYPE_CLASS_TEXT
        }

        loginTV.setOnClickListener {
            login()
        }
        registerTv?.setOnClickListener {
            startActivity<RegisterActivity>()
        }
        forgotPwdTv?.setOnClickListener {
            startActivity<ResetPwdActivity>()
        }

        wxLoginRL.setOnClickListener {
            val req = SendAuth.Req()
            //应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
            req.scope = "snsapi_userinfo"
            req.state = "wx_login"
            wxApi.sendReq(req)
        }

        reg2WX()
    }

    private fun reg2WX() {
        // The same app id must be used for creation and registration; the true argument enables
        // the SDK's signature check.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        wxApi.registerApp("YOUR_WX_APP_ID")
    }


    /**
     * Blank fields make login return silently with no message; values are trimmed before sending.
     */
    private fun login() {
        if (usrNameEt.text.toString().trim().isEmpty()) {
            return
        }
        if (usrPwdEt.text.toString().trim().isEmpty()) {
            return
        }

        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard before the request starts.
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(usrPwdEt.windowToken, 0)
        }

        httpRequest(apiStores.login(mapOf(
                "login" to usrNameEt.text.toString().trim(),
                "password" to usrPwdEt.text.toString().trim(),
                "push_id" to JPushInterface.getRegistrationID(this)
        )), {
            // A null user or a blank mobile leads to phone binding with "from" set to "login", and
            // this activity stays open.
            if (it?.user?.mobile.isNullOrBlank()) {
                startActivity<BindingPhoneActivity>("from" to "login")
            } else {
                AppManager.finishAll()
                UserController.go2Main(this, it)
                finish()
            }
        })
    }


    /**
     * MAIN thread mode delivers the event on the UI thread, so views and Toast can be used
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(wxUserInfoBean: WXUserInfoBean) {
        httpRequest(apiStores.WXLogin(mapOf(
                "open_id" to wxUserInfoBean.openid,
                "unionid" to wxUserInfoBean.unionid,
                "info" to Gson().toJson(wxUserInfoBean),
                "push_id" to JPushInterface.getRegistrationID(this)
        )), {
            if (it?.user?.mobile.isNullOrBlank()) {
                // Unlike the password path, the WeChat path saves the login info before phone
                // binding.
                UserController.saveLoginInfo(this, it)
                startActivity<BindingPhoneActivity>("from" to "login")
            } else {
                AppManager.finishAll()
                UserController.go2Main(this, it)
                finish()
            }
        }, {
            // Only ServerException errors are shown to the user; other failures get no message
            // here.
            if (it is ServerException) {
                Toast.makeText(this, "${it.message}", Toast.LENGTH_SHORT).show()
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)//反注册
    }
}
