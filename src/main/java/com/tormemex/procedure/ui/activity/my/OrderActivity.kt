/*
 * Shows the user's orders as a paged list, filling the BasePagerActivity hooks for the page
 * request, the adapter, the layout and the toolbar. Each row goes to OrderAdapter, whose listener
 * opens the detail screen, deletes an order after confirmation and then reloads the list, or
 * fetches WeChat payment parameters and passes them to the WeChat SDK. Delete and pay failures go
 * to objects that discard them.
 */
package com.tormemex.procedure.ui.activity.my

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tormemex.procedure.R
import com.tormemex.procedure.adapter.OrderAdapter
import com.tormemex.procedure.commom.base.BasePagerActivity
import com.tormemex.procedure.commom.retrofit.BaseRespondBean
import com.tormemex.procedure.commom.utils.UserController
import com.tormemex.procedure.commom.utils.showConfirmDialog
import com.tormemex.procedure.model.BasePagerBean
import com.tormemex.procedure.model.OrderBean
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.activity_order.*
import org.jetbrains.anko.startActivity

class OrderActivity : BasePagerActivity<OrderBean>() {


    /**
     * The page number is passed unchanged to the orders request.
     */
    override fun getFlowable(pageIndex: Int): Flowable<BaseRespondBean<BasePagerBean<OrderBean>>> {
        return apiStores.getOrders(pageIndex)
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {

        // Turning off change animations keeps rows from cross-fading when an item is updated in
        // place.
        val itemAnimator = recyclerView.itemAnimator as DefaultItemAnimator
        itemAnimator.supportsChangeAnimations = false

        return OrderAdapter(this, itemList, object : OrderAdapter.OnItemClickListener {
            override fun onItemClick(item: OrderBean) {
                // The detail screen gets the order id as a string under the extra key "id".
                startActivity<OrderDetailActivity>("id" to item.id.toString())
            }

            override fun onCancelClick(item: OrderBean) {
                // Nothing is deleted unless the user confirms. The dialog closes right after the
                // request starts, without waiting for its result.
                showConfirmDialog(this@OrderActivity, "是否取消？", onConfirm = {


                    httpRequest(apiStores.deleteOrder(item.id.toString()), {

                        // Runs only on success, so the list is loaded again only after the server
                        // has accepted the delete.
                        page.load(true)
                    }, DeleteErrorIgnorer)

                    it.dismiss()
                })
            }

            override fun onPayClick(item: OrderBean) {
                // Asks the server for payment parameters on the "wechat_app" channel. Any failure
                // goes to PayErrorIgnorer and is dropped.
                httpRequest(apiStores.payOrder(item.id.toString(), "wechat_app"), {
                    // The pay type is recorded before the WeChat request is sent.
                    UserController.currentPayType = UserController.PayType.OrderPay
                    //直接调起微信
                    val iwxapi = WXAPIFactory.createWXAPI(this@OrderActivity, null) //初始化微信api
                    // The response may be null; the safe calls then leave every payment field
                    // null.
                    iwxapi.registerApp(it?.appId) //注册appid


                    val payRequest = PayReq()
                    payRequest.appId = it?.appId
                    payRequest.partnerId = it?.partnerId
                    payRequest.prepayId = it?.prepayId
                    payRequest.packageValue = it?.packageStr
                    payRequest.nonceStr = it?.nonceStr
                    // PayReq takes the timestamp as a string, so the number is converted here.
                    payRequest.timeStamp = it?.timestamp?.toString()
                    payRequest.sign = it?.sign


                    iwxapi.sendReq(payRequest)//发送调起微信的请求

                }, PayErrorIgnorer)
            }

        })
    }


    override fun getContentView(): Int {
        return R.layout.activity_order
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Text shown when the order list is empty.
        noContentTV.text = "暂无订单"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the adapter detaches the rows, which ends their countdowns.
        recyclerView.adapter = null
    }


    override fun initToolBar(toolbar: Toolbar?, toolbarTitleTV: TextView?, toolbarRightTV: TextView?, toolbarRightIV: ImageView?) {
        super.initToolBar(toolbar, toolbarTitleTV, toolbarRightTV, toolbarRightIV)
        // Runs after the base setup, so this title replaces any text set there.
        toolbarTitleTV?.apply {
            text = "我的订单"
        }
    }


}
