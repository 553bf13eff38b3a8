/*
 * Shows a purchasable commodity and routes every purchase path to DiscountPackageActivity. Each
 * onResume refetches the detail, caches it in detail and redraws the page through showDetail, so
 * coupon, collection and purchase state follow changes made on other screens. showDetail branches
 * on event pricing, coupons, and bought or free status, then fills in the experience offer and
 * group buying; group buying issues its own request. Failures of these requests go to empty
 * handler objects, so the page keeps what it showed before.
 */
package com.tormemex.procedure.ui.activity.home.commodity

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.tormemex.procedure.R
import com.tormemex.procedure.adapter.CourseListAdapter
import com.tormemex.procedure.adapter.GetCouponsAdapter
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.utils.PicUtils
import com.tormemex.procedure.commom.utils.UserController
import com.tormemex.procedure.commom.utils.accurateSubtract
import com.tormemex.procedure.commom.widget.ExperienceTipsPopup
import com.tormemex.procedure.model.CommodityDetailBean
import com.tormemex.procedure.model.LessonBean
import com.tormemex.procedure.ui.activity.login.LoginActivity
import kotlinx.android.synthetic.main.activity_commodity_list.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class CommodityListActivity : BaseActivity() {

    /**
     * The id extra, or empty when it is missing; it is sent unchanged to every request and
     * purchase screen.
     */
    private lateinit var commodityId: String
    /**
     * The latest loaded detail; it stays null until the first response, and until then collect
     * does nothing.
     */
    private var detail: CommodityDetailBean? = null
    /**
     * At most one experience tip popup is kept. It is dismissed before being replaced, when the
     * commodity is bought or free, and in onDestroy.
     */
    private var tipsPopup: ExperienceTipsPopup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolBar(R.layout.activity_commodity_list)
        commodityId = intent.getStringExtra("id") ?: ""
        originalPriceTV.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

        collectionTV.setOnClickListener { collect() }
        buyTV.setOnClickListener { buy("id" to commodityId) }
        // The purchase buttons all call buy and differ only in their extras: plain, isExperience
        // true, or remark groupon.
        experienceTV.setOnClickListener { buy("id" to commodityId, "isExperience" to true) }
        startGroupOnTV.setOnClickListener { buy("id" to commodityId, "remark" to "groupon") }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume redraws the page with fresh state after the user returns from
        // another screen.
        loadDetail()
    }

    private fun loadDetail() {
        httpRequest(apiStores.getCommodityDetail(commodityId), {
            detail = it
            showDetail(it)
        }, DetailErrorIgnorer, DetailNoOpAction)
    }

    private fun showDetail(bean: CommodityDetailBean) {
        Glide.with(this)
            .load(PicUtils.smallerPic(bean.course?.cover, 750, 400))
            .into(coverIV)
        nameTV.text = bean.name
        // During an event the event price is the main price and the normal price is struck
        // through. Otherwise, a price of exactly 0.0 shows the free text.
        if (bean.isInEvent) {
            priceTV.text = "¥ ${bean.eventPrice}"
            originalPriceTV.text = "¥ ${bean.price}"
            originalPriceTV.visibility = View.VISIBLE
        } else {
            priceTV.text = if (bean.price == 0.0) "免费" else "¥ ${bean.price}"
            originalPriceTV.visibility = View.GONE
        }
        courseInfoTV.text = "共${bean.course?.totalLesson ?: 0}课时 · 已更新${bean.course?.lessonCount ?: 0}课时 · ${bean.userCount}人在学"
        showCollection(bean.isCollection)

        // Coupons show only when there are some and the commodity is not bought. An unreceived
        // coupon (isReceived "0") is claimed; any other value acts like tapping buy.
        if (bean.coupons.isNotEmpty() && !bean.isBuy) {
            couponsLL.visibility = View.VISIBLE
            couponsRecy.adapter = GetCouponsAdapter(this, bean.name, bean.coupons, object : GetCouponsAdapter.GetCouponClickListener {
                override fun onCouponClick(coupon: CommodityDetailBean.Coupon) {
                    if (coupon.isReceived == "0") takeCoupon(coupon) else buyTV.performClick()
                }
            })
        } else {
            couponsLL.visibility = View.GONE
        }

        lessonsRecy.adapter = CourseListAdapter(this, bean.lessons, object : CourseListAdapter.CourseItemClickListener {
            override fun onItemClick(lesson: LessonBean) = LessonSelectedHandler(lesson)
        })

        // When the commodity is bought or free, buy is disabled with matching text, experience and
        // group buying are hidden, and the tip popup closes. Nothing below this block runs.
        if (bean.isBuy || bean.price == 0.0) {
            buyTV.text = if (bean.isBuy) "已购买" else "免费"
            buyTV.isEnabled = false
            experienceTV.visibility = View.GONE
            groupOnLL.visibility = View.GONE
            tipsPopup?.dismiss()
            return
        }
        buyTV.text = "立即购买"
        buyTV.isEnabled = true
        showExperience(bean)
        if (bean.groupOn != null) loadGroupOns(bean) else groupOnLL.visibility = View.GONE
    }

    private fun showExperience(bean: CommodityDetailBean) {
        val experience = bean.experience
        // The offer needs isExperience to equal exactly 1 and an experience object; otherwise the
        // button is hidden.
        if (bean.isExperience != 1 || experience == null) {
            experienceTV.visibility = View.GONE
            return
        }
        experienceTV.visibility = View.VISIBLE
        // After buying the trial the user sees the remainder: a price of 199.0 with an experience
        // price of 9.9 shows 补尾款 followed by the result of accurateSubtract on those two values.
        experienceTV.text = if (bean.isBuyExperience) "补尾款 ¥ ${bean.price.accurateSubtract(experience.price)}" else "体验 ¥ ${experience.price}"
        tipsPopup?.dismiss()
        tipsPopup = ExperienceTipsPopup(this, bean.isBuyExperience, experience.days)
        // Posting waits until experienceTV is laid out, so its height is known. The negative
        // offset lifts the popup's top to one button height above the button. A finishing activity
        // shows no popup.
        experienceTV.post {
            if (!isFinishing) tipsPopup?.showAsDropDown(experienceTV, 0, -experienceTV.height * 2)
        }
    }

    private fun loadGroupOns(bean: CommodityDetailBean) {
        httpRequest(apiStores.getGroupOns(bean.code), { groupOns ->
            groupOnLL.visibility = View.VISIBLE
            // Only the first open group is offered for joining; the label gives the group's member
            // count from size, then the price.
            groupOnPriceTV.text = "${groupOns.size}人团 ¥ ${groupOns.price}"
            val open = groupOns.data.firstOrNull()
            if (open == null) {
                groupOnCountTV.text = "暂无进行中的团"
                joinGroupOnTV.visibility = View.GONE
            } else {
                groupOnCountTV.text = "${groupOns.total}个团正在拼，${open.leader?.nickname ?: ""}的团还差${open.lack}人"
                joinGroupOnTV.visibility = View.VISIBLE
                joinGroupOnTV.setOnClickListener {
                    buy("id" to commodityId, "remark" to "groupon", "groupId" to open.id.toString())
                }
            }
        }, GroupOnsErrorIgnorer, GroupOnsNoOpAction)
    }

    private fun takeCoupon(coupon: CommodityDetailBean.Coupon) {
        httpRequest(apiStores.getCoupon(coupon.id.toString(), mapOf("commodity_id" to commodityId)), {
            toast("领取成功")
            loadDetail()
        }, CouponErrorIgnorer)
    }

    private fun collect() {
        val bean = detail ?: return
        httpRequest(apiStores.collection(commodityId), {
            // The response "1" means collected and any other value means not collected. The cached
            // bean is updated, so the next tap starts from the right state.
            bean.isCollection = it == "1"
            showCollection(bean.isCollection)
            toast(if (bean.isCollection) "已收藏" else "已取消收藏")
        }, CollectionErrorIgnorer, CollectionNoOpAction)
    }

    private fun showCollection(isCollection: Boolean) {
        collectionTV.text = if (isCollection) "已收藏" else "收藏"
        collectionTV.isSelected = isCollection
    }

    private fun buy(vararg params: Pair<String, Any?>) {
        // Guests are sent to login instead, and the purchase screen is not opened.
        if (UserController.checkIsGuest()) {
            startActivity<LoginActivity>()
            return
        }
        startActivity<DiscountPackageActivity>(*params)
    }

    override fun onDestroy() {
        // Dismissing here keeps the popup window from outliving the activity.
        tipsPopup?.dismiss()
        super.onDestroy()
    }

    override fun initToolBar(toolbar: Toolbar?, toolbarTitleTV: TextView?, toolbarRightTV: TextView?, toolbarRightIV: ImageView?) {
        super.initToolBar(toolbar, toolbarTitleTV, toolbarRightTV, toolbarRightIV)
        toolbarTitleTV?.text = "课程详情"
    }
}
