/*
 * Shows the user's expired coupons page by page, as a BasePagerActivity over CardCouponsBean. The
 * base class asks getFlowable for each page index and shows the items through the CouponsAdapter
 * that getAdapter builds over its itemList. This subclass also sets the empty-state text and the
 * toolbar title.
 */
package com.tormemex.procedure.ui.activity.my

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.R
import com.tormemex.procedure.adapter.CouponsAdapter
import com.tormemex.procedure.commom.base.BasePagerActivity
import com.tormemex.procedure.commom.retrofit.BaseRespondBean
import com.tormemex.procedure.model.BasePagerBean
import com.tormemex.procedure.model.CardCouponsBean
import io.reactivex.Flowable

/**
 * 失效优惠券界面
 */
class ExpireCouponsActivity : BasePagerActivity<CardCouponsBean>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, and replaces the empty-state message with one for expired
        // coupons.
        findViewById<TextView>(R.id.noContentTV).text = "暂无失效券"
    }
    override fun getFlowable(pageIndex: Int): Flowable<BaseRespondBean<BasePagerBean<CardCouponsBean>>> {
        // pageIndex is passed straight through, and the fixed "1" is sent with every page request.
        return apiStores.getCoupons("1", pageIndex)
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        return CouponsAdapter(this, itemList)
    }

    override fun initToolBar(
        toolbar: Toolbar?,
        toolbarTitleTV: TextView?,
        toolbarRightTV: TextView?,
        toolbarRightIV: ImageView?
    ) {
        super.initToolBar(toolbar, toolbarTitleTV, toolbarRightTV, toolbarRightIV)
        // The title is set after the base toolbar setup, so this text takes effect.
        toolbarTitleTV?.text = "失效券"
    }
}
