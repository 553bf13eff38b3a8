/*
 * Shows one order and lets an unpaid order be cancelled or paid through WeChat. The detail is
 * fetched in onResume, so returning from the payment app redraws the status. Paying asks the
 * server for prepay parameters for "wechat_app", copies them into a PayReq and sends it through
 * the WeChat API.
 */
package com.tormemex.procedure.ui.activity.my

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tormemex.procedure.R
import com.tormemex.procedure.adapter.OrderCommodityAdapter
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.utils.UserController
import com.tormemex.procedure.commom.utils.showConfirmDialog
import com.tormemex.procedure.model.OrderDetailBean
import kotlinx.android.synthetic.main.activity_order_detail.*

class OrderDetailActivity : BaseActivity() {

    // Taken from the "id" extra, or empty if it is absent.
    private lateinit var orderId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolBar(R.layout.activity_order_detail)
        orderId = intent.getStringExtra("id") ?: ""

        cancelTV.setOnClickListener {
            // The dialog is dismissed right after the cancel request starts. The screen closes
            // only when that request succeeds.
            showConfirmDialog(this, "是否取消？", onConfirm = {
                httpRequest(apiStores.deleteOrder(orderId), { finish() }, CancelErrorIgnorer)
                it.dismiss()
            })
        }
        payNowTV.setOnClickListener { pay() }
    }

    override fun onResume() {
        super.onResume()
        // Refetched on each resume, not only on first creation.
        httpRequest(apiStores.getOrderDetail(orderId), { showDetail(it) }, DetailErrorIgnorer)
    }

    private fun showDetail(order: OrderDetailBean) {
        orderNumTV.text = "订单编号：${order.orderNumber}"
        // Any status other than "success" or "expire" shows as awaiting payment.
        payStatusTV.text = when (order.payStatus) {
            "success" -> "交易成功"
            "expire" -> "交易关闭"
            else -> "待付款"
        }
        // A new adapter is built on each refresh.
        commoditysRecy.adapter = OrderCommodityAdapter(this, "", order.commodities, CommodityClickHandler)
        couponPriceTV.text = "优惠券：-¥${order.couponPrice}"
        deductPriceTV.text = "抵扣：-¥${order.deductPrice}"
        orderPriceTV.text = "实付款：¥${order.price}"
        createdAtTV.text = "下单时间：${order.createdAt}"
        // The pay bar and deadline appear only for "wait". Other statuses, including unknown ones
        // shown as awaiting payment, hide them.
        if (order.payStatus == "wait") {
            payRl.visibility = View.VISIBLE
            expireAtTV.visibility = View.VISIBLE
            expireAtTV.text = "请在${order.expireAt}前完成支付"
        } else {
            payRl.visibility = View.GONE
            expireAtTV.visibility = View.GONE
        }
    }

    private fun pay() {
        httpRequest(apiStores.payOrder(orderId, "wechat_app"), {
            // The pay type is set before the request goes to WeChat.
            UserController.currentPayType = UserController.PayType.OrderDetailPay
            val wxApi = WXAPIFactory.createWXAPI(this, null)
            wxApi.registerApp(it.appId)
            val payReq = PayReq()
            payReq.appId = it.appId
            payReq.partnerId = it.partnerId
            payReq.prepayId = it.prepayId
            payReq.packageValue = it.packageStr
            payReq.nonceStr = it.nonceStr
            // The numeric timestamp is converted to text for the PayReq field.
            payReq.timeStamp = it.timestamp.toString()
            payReq.sign = it.sign
            wxApi.sendReq(payReq)
        }, DetailPayErrorIgnorer)
    }

    override fun initToolBar(toolbar: Toolbar?, toolbarTitleTV: TextView?, toolbarRightTV: TextView?, toolbarRightIV: ImageView?) {
        super.initToolBar(toolbar, toolbarTitleTV, toolbarRightTV, toolbarRightIV)
        toolbarTitleTV?.text = "订单详情"
    }
}
