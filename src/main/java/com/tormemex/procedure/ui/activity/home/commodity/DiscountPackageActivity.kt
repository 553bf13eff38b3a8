/*
 * Shows an order-confirmation screen for one commodity: it loads the package details from the
 * server, computes the displayed prices and starts a WeChat app payment. onCreate reads the
 * "remark" and "isExperience" extras into two mode flags, then loadMsg fetches the bean, fills the
 * views, installs the joint and deduct lists and calls refreshPrice. Ticking joint items rebuilds
 * three running totals in the adapter callback, which refreshPrice then reads. The settlement
 * button stays disabled until loading completes, then runs either group-on or normal payment, and
 * both pass the server's PayBean to go2WeChatPay.
 */
package com.tormemex.procedure.ui.activity.home.commodity

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.luck.picture.lib.decoration.RecycleViewDivider
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tormemex.procedure.R
import com.tormemex.procedure.adapter.DeductAdapter
import com.tormemex.procedure.adapter.JointAdapter
import com.tormemex.procedure.adapter.JointAdapter.OnItemClickListener
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.retrofit.ServerResponseFunc
import com.tormemex.procedure.commom.retrofit.err.ServerException
import com.tormemex.procedure.commom.utils.PicUtils
import com.tormemex.procedure.commom.utils.UserController
import com.tormemex.procedure.commom.utils.accurateAdd
import com.tormemex.procedure.commom.utils.accurateSubtract
import com.tormemex.procedure.commom.utils.dp2px
import com.tormemex.procedure.commom.utils.showDialog
import com.tormemex.procedure.model.CommodityJointBean
import com.tormemex.procedure.model.PayBean
import com.tormemex.procedure.model.request.BuyMsgReqBean
import com.tormemex.procedure.model.request.GroupOnBuyMsgReqBean
import com.tormemex.procedure.ui.activity.my.OrderActivity
import kotlinx.android.synthetic.main.activity_discount_package.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class DiscountPackageActivity : BaseActivity() {

    /**
     * Sums over the currently ticked joint items, rebuilt on each onCheckChange. They stay 0.00
     * until an item is ticked and are read only in refreshPrice's normal branch.
     */
    var jointRealTotalPrice = 0.00
    var jointOriginalTotalPrice = 0.00
    var jointSavedTotalPrice = 0.00

    /**
     * Set once in onCreate. It decides which pay request is sent, whether coupons and deducts
     * count, and which price branch refreshPrice takes.
     */
    private var isGroupOn = false
    private var isExperience = false // 是否体验课

    /**
     * Assigned only in loadMsg's success callback; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var commodityJointBean: CommodityJointBean


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolBar(R.layout.activity_discount_package)
        jointRecy?.isNestedScrollingEnabled = false
        // Only the exact remark "groupon" selects group-on mode; a missing extra gives null, which
        // selects normal mode.
        isGroupOn = intent.getStringExtra("remark") == "groupon"
        isExperience = intent.getBooleanExtra("isExperience", false)
        loadMsg()

        // Assigns rather than adds, so the paint keeps only the strike-through flag.
        originalPriceTV.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

        settlementTV.setOnClickListener {
            if (isGroupOn) {
                groupOnPay()
            } else {
                normalPay()
            }
        }
    }

    /**
     * 团购支付
     */
    private fun groupOnPay() {
        // The pay channel is fixed to "wechat_app"; a missing groupId is sent as an empty string.
        val reqBean = GroupOnBuyMsgReqBean(
            "wechat_app",
            intent.getStringExtra("groupId") ?: ""
        )

        // The pay type is stored in UserController before handing off to WeChat, and only on this
        // group-on path.
        httpRequest(
            apiStores.getGroupOnBuyMsg(commodityJointBean.code, reqBean).map(ServerResponseFunc()),
            success = {
                UserController.currentPayType = UserController.PayType.CommodityGroupOn
                go2WeChatPay(it)
            },
            error = { error ->
                if (error is ServerException) {
                    // Code "410" opens a dialog whose confirm opens OrderActivity and closes this
                    // screen. Other server errors are toasted, and non-server errors are ignored.
                    if (error.code == "410") {
                        showDialog(this, error.message.toString(), onConfirm = { dialog: AlertDialog ->
                            startActivity<OrderActivity>()
                            dialog.dismiss()
                            finish()
                        })
                    } else {
                        toast(error.message.toString())
                    }
                }
            },
            complete = {

            })
    }

    /**
     * Copies each PayBean field into a PayReq, so a null bean gives null fields. The screen closes
     * only when sendReq returns true; otherwise the user stays here.
     */
    private fun go2WeChatPay(payBean: PayBean?) {
        val wxPayApi = WXAPIFactory.createWXAPI(this, null)
        wxPayApi.registerApp(payBean?.appId)
        val payReq = PayReq()
        payReq.appId = payBean?.appId
        payReq.partnerId = payBean?.partnerId
        payReq.prepayId = payBean?.prepayId
        payReq.packageValue = payBean?.packageStr
        payReq.nonceStr = payBean?.nonceStr
        // PayReq takes the timestamp as text, so the numeric value is converted.
        payReq.timeStamp = payBean?.timestamp?.toString()
        payReq.sign = payBean?.sign
        if (wxPayApi.sendReq(payReq)) {
            finish()
        }
    }


    /**
     * 普通支付
     */
    private fun normalPay() {
        // Sends the cjId of each ticked joint item as a string. The list is null when joint is
        // null and empty when nothing is ticked.
        val interestIds = commodityJointBean.joint
            ?.filter { it.isLocalSelect }
            ?.map {
                it.cjId.toString()
            }
        // The last argument is "experience" only when the screen was opened for an experience
        // course, and null otherwise.
        val reqBean = BuyMsgReqBean(
            "wechat_app",
            UserController.loginBean.shareKey,
            interestIds,
            if (isExperience) "experience" else null
        )

        httpRequest(
            apiStores.getBuyMsg(commodityJointBean.code, reqBean).map(ServerResponseFunc()),
            success = {
                go2WeChatPay(it)
            },
            error = { error ->
                if (error is ServerException) {
                    // Uses the same "410" handling as groupOnPay: confirm opens the order list and
                    // finishes this screen.
                    if (error.code == "410") {
                        showDialog(this, error.message.toString(), onConfirm = { dialog: AlertDialog ->
                            startActivity<OrderActivity>()
                            dialog.dismiss()
                            finish()
                        })
                    } else {
                        toast(error.message.toString())
                    }
                }
            },
            complete = {
            })
    }

    /**
     * Disables settlement while the commodity request runs; the complete callback re-enables it.
     */
    private fun loadMsg() {
        settlementTV.isEnabled = false
        // 获取商品套餐信息
        httpRequest(apiStores.getCommodityJoint(intent.getStringExtra("id"), intent.getStringExtra("remark") ?: ""),
            success = {
                commodityJointBean = it!!
                proNameTV.text = commodityJointBean.name
                // 封面图
                Glide.with(this)
                    .load(PicUtils.smallerPic(commodityJointBean.course.cover))
                    .apply(PicUtils.getRoundedCornersAndCenterCropOpt(this, 4))
                    .into(proCoverIV)
                refreshPrice()
                if (!commodityJointBean.joint.isNullOrEmpty() && commodityJointBean.isExperience != 1) {
                    // The joint card appears only when joint items exist and the bean's
                    // isExperience is not 1.
                    jointCrad.visibility = View.VISIBLE
                    jointRecy.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, dp2px(0.5f), Color.parseColor("#e5e5e5")))
                    jointRecy.adapter = JointAdapter(this, commodityJointBean.joint!!, object : OnItemClickListener {
                        override fun onCheckChange() {
                            // Totals are reset and summed again over every ticked item, so
                            // repeated toggles cannot drift. Example: ticked items (cjPrice 80,
                            // price 100) and (40, 50) give real 120, original 150 and saved 30.
                            jointRealTotalPrice = 0.00
                            jointOriginalTotalPrice = 0.00
                            jointSavedTotalPrice = 0.00
                            commodityJointBean.joint!!.filter { it.isLocalSelect }.forEach {
                                jointRealTotalPrice = jointRealTotalPrice.accurateAdd(it.cjPrice)
                                jointOriginalTotalPrice = jointOriginalTotalPrice.accurateAdd(it.price)
                                val save = it.price.accurateSubtract(it.cjPrice)
                                jointSavedTotalPrice = jointSavedTotalPrice.accurateAdd(save)
                            }
                            refreshPrice()
                        }

                        override fun onItemClick(joint: CommodityJointBean.Joint?) {
                            // The id is passed as text, so a null joint yields "null".
                            startActivity<CommodityListActivity>("id" to joint?.id.toString())
                        }

                    })
                } else {
                    jointCrad.visibility = View.GONE
                }

                // 显示抵扣信息
                if (!commodityJointBean.deducts.isNullOrEmpty() && !isGroupOn && (!isExperience || commodityJointBean.isBuyExperience)) {
                    // The deduct list shows only outside group-on mode, and in experience mode
                    // only once the experience is bought; only isBuy deducts are listed.
                    deductsRecy.visibility = View.VISIBLE
                    deductsRecy.adapter = DeductAdapter(this, commodityJointBean.deducts!!.filter { it.isBuy })
                } else {
                    deductsRecy.visibility = View.GONE
                }
            },
            error = { },
            complete = { settlementTV.isEnabled = true })
    }

    /**
     * 刷新总额和优惠信息
     */
    private fun refreshPrice() {
        // Sums the prices of isBuy deducts; the sum stays zero in group-on mode.
        var deductTotalPrice = 0.00
        if (!commodityJointBean.deducts.isNullOrEmpty() && !isGroupOn){
            commodityJointBean.deducts!!.filter { it.isBuy }.forEach {
                deductTotalPrice = deductTotalPrice.accurateAdd(it.price)
            }
        }
        // Coupons are ignored in group-on mode.
        val couponPrice = if ((commodityJointBean.coupon != null) && !isGroupOn) commodityJointBean.coupon!!.price else 0.00

        if (isGroupOn) {
            originalPriceTV.visibility = View.VISIBLE
            // 忽略优惠券
            couponTV.text = "团购不支持优惠券"
            proPriceTV.text = "¥ ${commodityJointBean.groupOn?.price}"
            originalPriceTV.text = "¥ ${commodityJointBean.price}"
            totalPriceTV.text = "¥ ${commodityJointBean.price}"
            // Saving is the list price minus the group-on price, and a missing group-on price
            // counts as 0. Example: 199 and 149 show "-¥ 50", while totalPriceTV still shows 199.
            val groupOnSaveTotalPrice = commodityJointBean.price.accurateSubtract(commodityJointBean.groupOn?.price ?: 0.00)
            saveTotalPriceTV.text = "-¥ ${groupOnSaveTotalPrice}"
            priceTV.text = "¥ ${commodityJointBean.groupOn?.price}"
            totalSavedTV.text = String.format(getString(R.string.savePrice), commodityJointBean.price.accurateSubtract(commodityJointBean.groupOn?.price ?: 0.00))
        } else if (isExperience) { // 体验课购买或体验课尾款
            originalPriceTV.visibility = View.GONE
            if (commodityJointBean.isBuyExperience) {
                totalPriceTitleTV.text = "课程尾款价格"
                // The tail price is the full price minus the experience price, so experience must
                // be non-null here. Example: 500 − 9.9 = 490.1; with coupon 20 and deducts 30 the
                // payable amount is 440.1.
                val tailPrice = commodityJointBean.price.accurateSubtract(commodityJointBean.experience!!.price)
                proPriceTV.text = "¥ ${tailPrice}"
                totalPriceTV.text = "¥ ${tailPrice}"
                couponTV.text = "-¥ $couponPrice"
                totalSavedTV.text = String.format(getString(R.string.savePrice), couponPrice.accurateAdd(deductTotalPrice))

                val realPrice = tailPrice.accurateSubtract(couponPrice).accurateSubtract(deductTotalPrice)
                // The payable text is floored at "0.01" when the result is zero or negative.
                priceTV.text = if (realPrice <= 0) "0.01" else realPrice.toString()

                saveTotalPriceTV.text = "-¥ 0"
            } else {
                totalPriceTitleTV.text = "课程体验价格"
                proPriceTV.text = "¥ ${commodityJointBean.experience!!.price}"
                // Experience purchase: no coupon, deduct or saving is applied, so the payable
                // amount is the experience price.
                priceTV.text = commodityJointBean.experience?.price.toString()

                totalPriceTV.text = "¥ ${commodityJointBean.experience!!.price}"
                saveTotalPriceTV.text = "-¥ 0"
                couponTV.text = "-¥ 0"

                totalSavedTV.text = String.format(getString(R.string.savePrice), 0)
            }
        } else {
            if (commodityJointBean.isInEvent) {
                proPriceTV.text = "¥ ${commodityJointBean.eventPrice}"
                originalPriceTV.text = "¥ ${commodityJointBean.price}"
                originalPriceTV.visibility = View.VISIBLE
            } else {
                proPriceTV.text = "¥ ${commodityJointBean.price}"
                originalPriceTV.visibility = View.GONE
            }
            // The base charge is the event price during an event, otherwise the list price.
            val fixPrice = if (commodityJointBean.isInEvent) {
                commodityJointBean.eventPrice
            } else {
                commodityJointBean.price
            }
            // Event discount is list price minus base. Example: price 300, event 250, ticked joint
            // (original 150, real 120, saved 30), coupon 20, deduct 10 gives total 450, save "-¥
            // 80" and total saved 110.
            val eventDiscount = commodityJointBean.price.accurateSubtract(fixPrice)
            totalPriceTV.text = "¥ ${commodityJointBean.price.accurateAdd(jointOriginalTotalPrice)}"
            // 商品活动 + 套餐额外优惠
            saveTotalPriceTV.text = "-¥ ${jointSavedTotalPrice.accurateAdd(eventDiscount)}"
            // 优惠券信息
            couponTV.text = "-¥ $couponPrice"
            totalSavedTV.text = String.format(getString(R.string.savePrice), jointSavedTotalPrice.accurateAdd(couponPrice).accurateAdd(eventDiscount).accurateAdd(deductTotalPrice))

            // Continuing the example: 250 − 20 + 120 = 350, less the 10 deduct gives 340. Like the
            // other branches, the result is floored at "0.01".
            val realPrice = fixPrice.accurateSubtract(couponPrice).accurateAdd(jointRealTotalPrice)
            priceTV.text = realPrice.accurateSubtract(deductTotalPrice).let { if (it <= 0) "0.01" else it.toString() }
        }
    }

    override fun initToolBar(toolbar: Toolbar?, toolbarTitleTV: TextView?, toolbarRightTV: TextView?, toolbarRightIV: ImageView?) {
        // The base toolbar setup runs first, then the title text is overwritten.
        super.initToolBar(toolbar, toolbarTitleTV, toolbarRightTV, toolbarRightIV)
        toolbarTitleTV?.text = "确认订单"
    }
}
