/*
 * Asks the signed-in user to re-enter their password before opening the phone-rebinding screen.
 * The check reuses the login request, pairing the stored account mobile with the typed password
 * and the push registration ID. Only a successful response moves on.
 */
package com.tormemex.procedure.ui.activity.my

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import cn.jpush.android.api.JPushInterface
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.utils.UserController
import kotlinx.android.synthetic.main.activity_verification_user.*
import org.jetbrains.anko.startActivity

class VerificationUserActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolBar(R.layout.activity_verification_user)
        nextTV.setOnClickListener {
            checkPwd()
        }
    }

    private fun checkPwd() {
        // A blank or whitespace-only entry returns silently, with no message and no request.
        if (usrPwdEt.text.toString().trim().isEmpty()) {
            return
        }

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden only when the input method manager reports itself active, so it
        // no longer covers the screen during the request.
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(usrPwdEt.windowToken, 0)
        }
        httpRequest(apiStores.login(mapOf(
                "login" to UserController.loginBean.user.mobile,
                "password" to usrPwdEt.text.toString().trim(),
                "push_id" to JPushInterface.getRegistrationID(this))
        ), {
            // Finishing after the navigation drops this screen from the back stack, so going back
            // from the next screen does not return to the password prompt.
            startActivity<ChangeBindingPhoneActivity>()
            finish()
        })
    }

    override fun initToolBar(toolbar: Toolbar?, toolbarTitleTV: TextView?, toolbarRightTV: TextView?, toolbarRightIV: ImageView?) {
        super.initToolBar(toolbar, toolbarTitleTV, toolbarRightTV, toolbarRightIV)
        toolbarTitleTV?.text = "验证身份"
    }
}
