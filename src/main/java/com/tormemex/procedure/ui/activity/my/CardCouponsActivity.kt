/*
 * Shows two tabs that share one RecyclerView: coupons, loaded page by page through an IPage, and
 * redeem codes, fetched as one list. onCreate builds the tabs and wires the listeners, then
 * creates the page object and starts the first coupons load. Tab switches and pull-to-refresh both
 * go through onPullDown, which picks the loader for the current tab. Each loader puts its own
 * adapter back on couponsRecy and toggles the shared empty-state view.
 */
package com.tormemex.procedure.ui.activity.my

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.tormemex.procedure.R
import com.tormemex.procedure.adapter.CardCouponsAdapter
import com.tormemex.procedure.adapter.RedeemCodeAdapter
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.base.IPage
import com.tormemex.procedure.commom.widget.HeaderRefreshAdapter
import com.tormemex.procedure.model.CardCouponsBean
import com.tormemex.procedure.model.RedeemCodeBean
import com.tormemex.procedure.model.TabEntity
import com.tormemex.procedure.ui.activity.home.commodity.CommodityListActivity
import kotlinx.android.synthetic.main.activity_card_coupons.*
import org.jetbrains.anko.startActivity

class CardCouponsActivity : BaseActivity() {

    /**
     * Tab order matters: index 0 is the coupons tab, and isCoupons depends on that.
     */
    private val mTitles = arrayOf(
        "优惠券",
        "兑换码"
    )
    /**
     * Filled once in onCreate, with one TabEntity per title.
     */
    private val mTabEntities = ArrayList<CustomTabEntity>()
    /**
     * The adapter holds this same list, so clearing and appending here followed by
     * notifyDataSetChanged is how new pages reach the screen.
     */
    private val couponsItemList = ArrayList<CardCouponsBean>()
    /**
     * Replaced as a whole on every redeem code fetch; nothing is paged here.
     */
    private val redeemCodeItemList = mutableListOf<RedeemCodeBean>()
    /**
     * Both adapters are created on the first successful response and then reused.
     */
    private var cardCouponsAdapter: CardCouponsAdapter? = null
    private var redeemCodeAdapter: RedeemCodeAdapter? = null
    /**
     * Paging state for the coupons tab only; the scroll and touch listeners read it.
     */
    private lateinit var page: IPage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolBar(R.layout.activity_card_coupons)

        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i], 0, 0))
        }
        tabLayout?.setTabData(mTabEntities)
        noContentTV.text = "暂无内容"

        setListener()

        couponsRecy.isNestedScrollingEnabled = false

        page = object : IPage() {
            override fun loadPage(pageIndex: Int, pageSize: Int) {
                // totalPage assumes 20 items per page. A total of 45 gives ceil(2.25) = 3 pages,
                // and a total of 0 gives 1 page, so it is never below 1.
                httpRequest(apiStores.getCoupons("ready", pageIndex), { bean ->
                    page.totalPage = Math.ceil(bean!!.total.toDouble() / 20).let {
                        if (it <= 1) 1 else Math.ceil(bean.total.toDouble() / 20).toInt()
                    }
                    // The first page replaces the list and later pages append to it.
                    if (page.isFirstPage) {
                        couponsItemList.clear()
                    }
                    couponsItemList.addAll(bean.data)

                    // The response can arrive after the user has switched to the redeem code tab,
                    // which shares these views, so visibility changes only while coupons is
                    // selected.
                    if (isCoupons()) {
                        if (couponsItemList.isEmpty()){
                            noContentView.visibility = View.VISIBLE
                            couponsRecy.visibility = View.GONE
                        } else {
                            noContentView.visibility = View.GONE
                            couponsRecy.visibility = View.VISIBLE
                        }
                    }

                    if (cardCouponsAdapter == null) {
                        cardCouponsAdapter = CardCouponsAdapter(
                            this@CardCouponsActivity,
                            couponsItemList,
                            {
                                startActivity<CommodityListActivity>(
                                    "id" to it.commodityId.toString()
                                )
                            }
                        )
                        couponsRecy.adapter = cardCouponsAdapter
                    } else {
                        // The adapter is set again because the redeem code tab may have replaced
                        // it on the shared RecyclerView.
                        couponsRecy.adapter = cardCouponsAdapter
                        cardCouponsAdapter?.notifyDataSetChanged()
                    }

                    // The failure callback reports false and the last callback stops the
                    // pull-to-refresh header.
                    page.finishLoad(true)
                }, {
                    page.finishLoad(false)
                }, { refreshView.onHeaderRefreshComplete() })
            }
        }

        page.load(true)
    }

    override fun initToolBar(
        toolbar: Toolbar?,
        toolbarTitleTV: TextView?,
        toolbarRightTV: TextView?,
        toolbarRightIV: ImageView?
    ) {
        super.initToolBar(toolbar, toolbarTitleTV, toolbarRightTV, toolbarRightIV)
        toolbarTitleTV?.text = "卡券"
    }

    private fun setListener() {
        refreshView.setBaseHeaderAdapter(HeaderRefreshAdapter(this))
        refreshView.setOnHeaderRefreshListener {
            onPullDown()
        }

        // Returning true consumes the touch, so the list ignores touches while a page is loading.
        couponsRecy.setOnTouchListener { v, event ->
            page.isLoading
        }

        couponsRecy.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // RecyclerView also calls onScrolled with no movement after layout changes;
                // skipping dy == 0 avoids paging on those calls.
                if (dy != 0) {
                    // The +1 turns an index into a count. With 10 items, last index 9 gives 10,
                    // which equals itemCount and triggers the next page.
                    val lastVisibleItem =
                        (couponsRecy.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1
                    // load the next coupons page once the last item becomes visible
                    if (lastVisibleItem == couponsRecy.adapter?.itemCount && !page.isLoading) {
                        // The shared RecyclerView may be showing redeem codes, and those must not
                        // trigger coupon paging.
                        if (isCoupons()) {
                            page.load(false)
                        }
                    }
                }
            }
        })

        tabLayout?.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // A switch reloads the chosen tab from its start, then shows the footer view that
                // belongs to that tab.
                onPullDown()
                redeemCodeTipsTV.visibility = if (isCoupons()) View.GONE else View.VISIBLE
                expireCouponsTV.visibility = if (isCoupons()) View.VISIBLE else View.GONE
            }

            override fun onTabReselect(position: Int) {
            }
        })

        expireCouponsTV?.setOnClickListener {
            startActivity<ExpireCouponsActivity>()
        }
    }

    private fun onPullDown() {
        if (isCoupons()) {
            page.load(true)
        } else {
            getRedeemCode()
        }
    }

    /**
     * Checks the selected tab index, where 0 is the coupons tab.
     */
    private fun isCoupons(): Boolean {
        return tabLayout.currentTab == 0
    }

    private fun getRedeemCode() {
        httpRequest(apiStores.getRedeemCode(), {
            redeemCodeItemList.clear()
            // The response body is assumed to be non-null.
            redeemCodeItemList.addAll(it!!)
            if (redeemCodeItemList.isEmpty()){
                noContentView.visibility = View.VISIBLE
                couponsRecy.visibility = View.GONE
                // The tips view is hidden when the list is empty, overriding the visibility set on
                // tab switch.
                redeemCodeTipsTV.visibility = View.GONE
            } else {
                noContentView.visibility = View.GONE
                couponsRecy.visibility = View.VISIBLE
                redeemCodeTipsTV.visibility = View.VISIBLE
            }
            if (redeemCodeAdapter == null) {
                redeemCodeAdapter = RedeemCodeAdapter(
                    this@CardCouponsActivity,
                    redeemCodeItemList
                )
                couponsRecy.adapter = redeemCodeAdapter
            } else {
                couponsRecy.adapter = redeemCodeAdapter
                redeemCodeAdapter?.notifyDataSetChanged()
            }
        }, CardCouponsErrorHandler.instance,
            { refreshView.onHeaderRefreshComplete() })
    }
}
