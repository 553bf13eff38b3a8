/*
 * Shows and edits the signed-in user's profile from `UserController.loginBean`. The nickname is
 * saved from the toolbar's right text. On success the stored user takes the returned nickname and
 * avatar, and AvatarChangeEvent is posted. The phone and organisation rows are drawn by
 * showAccount. It reruns whenever OnOrganChangeEvent or OnUserInfoChangeEvent arrives on the main
 * thread, from registration at the end of onCreate until onDestroy.
 */
package com.tormemex.procedure.ui.activity.my

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.utils.UserController
import com.tormemex.procedure.event.AvatarChangeEvent
import com.tormemex.procedure.event.OnOrganChangeEvent
import com.tormemex.procedure.event.OnUserInfoChangeEvent
import com.tormemex.procedure.ui.activity.home.OrganListActivity
import com.tormemex.procedure.ui.activity.login.BindingPhoneActivity
import kotlinx.android.synthetic.main.activity_user_info.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/** Profile: nickname (saved with the toolbar's "保存"), phone (changed after a password check), organisation. */
class UserInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolBar(R.layout.activity_user_info)
        val user = UserController.loginBean.user
        // An empty avatar URL falls back to the default image, cropped to a circle like a real
        // avatar.
        Glide.with(this).load(if (user.avatar.isEmpty()) R.mipmap.icon_defult else user.avatar)
            .apply(RequestOptions.circleCropTransform())
            .into(avatarIV)
        nicknameEt.setText(user.nickname)

        mobileTV.setOnClickListener {
            // Read at tap time. A blank number opens binding, and an existing one goes through
            // verification before it can be changed.
            if (UserController.loginBean.user.mobile.isBlank()) {
                startActivity<BindingPhoneActivity>()
            } else {
                startActivity<VerificationUserActivity>()
            }
        }
        organTV.setOnClickListener {
            startActivity<OrganListActivity>()
        }
        showAccount()
        EventBus.getDefault().register(this)
    }

    private fun showAccount() {
        val bean = UserController.loginBean
        // A blank number is shown as "未绑定".
        mobileTV.text = "手机号  " + bean.user.mobile.ifBlank { "未绑定" }
        // With no current organisation the row shows only its label.
        organTV.text = "机构  " + (bean.currentOrg?.orgName ?: "")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrganChangeEvent(event: OnOrganChangeEvent) {
        showAccount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChangeEvent(event: OnUserInfoChangeEvent) {
        showAccount()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun save() {
        val nickname = nicknameEt.text.toString().trim()
        // A trimmed empty nickname is rejected without a request.
        if (nickname.isEmpty()) {
            toast("请输入昵称")
            return
        }
        httpRequest(apiStores.editUserInfo(nickname = nickname), {
            val bean = UserController.loginBean
            // Both nickname and avatar come from the response, and the other user fields are kept
            // through the data-class copy.
            UserController.saveLoginInfo(this, bean.copy(user = bean.user.copy(nickname = it.nickname, avatar = it.avatar)))
            EventBus.getDefault().post(AvatarChangeEvent())
            toast("保存成功")
        })
    }

    override fun initToolBar(toolbar: Toolbar?, titleView: TextView?, rightTextView: TextView?, rightImageView: ImageView?) {
        super.initToolBar(toolbar, titleView, rightTextView, rightImageView)
        titleView?.text = "个人信息"
        rightTextView?.text = "保存"
        rightTextView?.setOnClickListener { save() }
    }
}
