/*
 * Shows the signed-in user's profile page: the avatar and nickname read from UserController, plus
 * rows that open settings, orders, user info, coupons, favourites, and an in-app browser page for
 * redeeming courses. The fragment is an EventBus subscriber only while its view exists. It
 * registers in onViewCreated and unregisters in onDestroyView, so an AvatarChangeEvent posted in
 * between redraws the header through showUser.
 */
package com.tormemex.procedure.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tormemex.procedure.R
import com.tormemex.procedure.event.AvatarChangeEvent
import com.tormemex.procedure.commom.base.BaseFragment
import com.tormemex.procedure.ui.activity.BrowserActivity
import com.tormemex.procedure.ui.activity.my.CardCouponsActivity
import com.tormemex.procedure.ui.activity.my.CollectionActivity
import com.tormemex.procedure.ui.activity.my.OrderActivity
import com.tormemex.procedure.ui.activity.my.SetActivity
import com.tormemex.procedure.ui.activity.my.UserInfoActivity
import kotlinx.android.synthetic.main.fragment_my.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import com.tormemex.procedure.commom.utils.UserController

class MyFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is paired with the unregister in onDestroyView. Registering again without that
        // unregister would make EventBus reject the duplicate subscriber.
        EventBus.getDefault().register(this)
        //设置
        setRL?.run {
            setOnClickListener {
                // Each handler uses activity!!, which throws if the fragment has been detached
                // when the click arrives.
                activity!!.startActivity<SetActivity>()
            }
        }
        //订单
        orderRl?.run {
            setOnClickListener {
                activity!!.startActivity<OrderActivity>()
            }
        }
        //个人信息
        userInfoRL?.run {
            setOnClickListener {
                activity!!.startActivity<UserInfoActivity>()
            }
        }
        //卡券
        cardCouponsRl?.run {
            setOnClickListener {
                activity!!.startActivity<CardCouponsActivity>()
            }
        }
        //收藏
        collectionRl?.run {
            setOnClickListener {
                activity!!.startActivity<CollectionActivity>()
            }
        }
        //兑换
        exchangeRl?.run {
            setOnClickListener {
                // The browser gets a title and a URL. Its token query is the access token with the
                // exact-case "Bearer" prefix removed and surrounding spaces trimmed, so "Bearer
                // abc" becomes "abc".
                activity!!.startActivity<BrowserActivity>(
                    "title" to "兑换课程", "url" to  "https://mall.example/convert-course.html?token=" + UserController.loginBean.accessToken.replace("Bearer","",false).trim()
                )
            }
        }

        showUser()
    }

    private fun showUser() {
        val user = UserController.loginBean.user
        // An empty avatar string falls back to the bundled default icon. Either image is cropped
        // to a circle before it is drawn into coverIV.
        Glide.with(this).load(if (user.avatar.isEmpty()) R.mipmap.icon_defult else user.avatar)
            .apply(RequestOptions.circleCropTransform())
            .into(coverIV)
        userNameTV.text = user.nickname
    }

    /**
     * MAIN thread mode is required because the handler writes to the views; the profile is re-read
     * from UserController, so the event only signals that a change happened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAvatarChangeEvent(event: AvatarChangeEvent) {
        showUser()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
}
