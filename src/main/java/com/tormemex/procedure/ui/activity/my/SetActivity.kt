/*
 * Settings screen. A guest sees only the login entry, and a signed-in user sees only the logout
 * entry. Logout is confirmed in a dialog, which closes before `UserController.exitLogon` runs.
 */
package com.tormemex.procedure.ui.activity.my

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.utils.UserController
import com.tormemex.procedure.commom.utils.showConfirmDialog
import com.tormemex.procedure.ui.activity.login.LoginActivity
import kotlinx.android.synthetic.main.activity_set.*
import org.jetbrains.anko.startActivity

/** Settings: a guest logs in from here, a user logs out. */
class SetActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolBar(R.layout.activity_set)
        loginTV.setOnClickListener {
            startActivity<LoginActivity>()
        }
        logoutTV.setOnClickListener {
            showConfirmDialog(this, "确定退出登录？") {
                it.dismiss()
                UserController.exitLogon(this)
            }
        }
        // Visibility is decided once in onCreate and is not updated when the screen is shown again
        // after logging in.
        val guest = UserController.checkIsGuest()
        loginTV.visibility = if (guest) View.VISIBLE else View.GONE
        logoutTV.visibility = if (guest) View.GONE else View.VISIBLE
    }

    override fun initToolBar(toolbar: Toolbar?, titleView: TextView?, rightTextView: TextView?, rightImageView: ImageView?) {
        super.initToolBar(toolbar, titleView, rightTextView, rightImageView)
        // Sets the toolbar title after the base setup.
        titleView?.text = "设置"
    }
}
