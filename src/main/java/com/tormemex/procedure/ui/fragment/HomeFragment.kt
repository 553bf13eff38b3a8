/*
 * Home screen fragment: once its view exists, it starts a banner timer and requests categories and
 * main content, binding each result to its own list or to the banner pager. Three parts share the
 * banner state. The touch listener toggles autoScrolling, BannerHandler advances bannerPosition
 * every 3 seconds and sets the pager page, and the page-change listener lights the matching dot
 * and copies the shown page back into bannerPosition. mHandler must exist before any banner touch,
 * which holds because onViewCreated creates it before the load that installs the touch listener.
 */
package com.tormemex.procedure.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.orhanobut.logger.Logger
import com.luck.picture.lib.decoration.RecycleViewDivider
import com.tormemex.procedure.R
import com.tormemex.procedure.adapter.HomeAdapter
import com.tormemex.procedure.adapter.HomeBannerPagerAdapter
import com.tormemex.procedure.adapter.HomeCategoriesAdapter
import com.tormemex.procedure.commom.base.BaseFragment
import com.tormemex.procedure.model.HomeCategoriesBean
import com.tormemex.procedure.model.MainBean
import com.tormemex.procedure.ui.activity.BrowserActivity
import com.tormemex.procedure.ui.activity.home.HomeCategoriesMoreActivity
import com.tormemex.procedure.ui.activity.home.commodity.CommodityListActivity
import java.lang.ref.WeakReference
import org.jetbrains.anko.startActivity
import com.tormemex.procedure.commom.utils.UserController
import com.tormemex.procedure.commom.utils.dp2px

/**
 * 首页
 */
class HomeFragment : BaseFragment() {

    /**
     * This is the page the pager shows. Its dot is bannerPosition % banners.size, so page 100 with
     * 3 banners lights dot 1.
     */
    private var bannerPosition = 100
    /**
     * While this is false, handleMessage neither advances nor requeues. A tick that arrives during
     * a touch therefore ends the chain until the release queues a new one.
     */
    private var autoScrolling = true
    /**
     * Created in onViewCreated; both the touch listener and handleMessage use it, so neither may
     * run before then.
     */
    private lateinit var mHandler: BannerHandler

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mHandler = BannerHandler(activity!!)
        // The first tick is sent after 2 seconds; later ticks come every 3 seconds.
        mHandler.sendEmptyMessageDelayed(0, 2000)

        requireView().findViewById<RecyclerView>(R.id.mainRecy).isNestedScrollingEnabled = false
        // Items are separated by a transparent divider sized by dp2px(60f), so the gap shows
        // whatever lies behind the list.
        requireView().findViewById<RecyclerView>(R.id.mainRecy).addItemDecoration(RecycleViewDivider(activity, RecyclerView.VERTICAL, activity!!.dp2px(60f), ContextCompat.getColor(activity!!, R.color.transparent)))
        loadCategories()
        loadMain()
    }

    private fun loadCategories() {
        // On success the categories are bound to categoriesRecy. The failure callback is empty, so
        // a failed request leaves that list unchanged.
        httpRequest(apiStores.getHomeCategories(), {
            requireView().findViewById<RecyclerView>(R.id.categoriesRecy).adapter = HomeCategoriesAdapter(activity!!, it!!, object : HomeCategoriesAdapter.CategoryClickListener {
                override fun onCategoryClick(bean: HomeCategoriesBean) {
                    // The tapped category is passed to the next screen as the "bean" extra.
                    activity!!.startActivity<HomeCategoriesMoreActivity>("bean" to bean)
                }
            })
        }, {})
    }

    private fun loadMain() {
        httpRequest(apiStores.getMain(), {
            // orEmpty turns a null response or a missing field into an empty list before binding.
            setupBanners(it?.banner.orEmpty())
            requireView().findViewById<RecyclerView>(R.id.mainRecy).adapter = HomeAdapter(activity!!, it?.homeColumn.orEmpty())
        }, {
            // Failures are only logged; a null throwable or a null message logs an empty string.
            Logger.e(it?.message ?: "")
        })
    }

    /**
     * Clears the old dots first, so a repeated call does not add to the dots already shown.
     */
    private fun setupBanners(banners: List<MainBean.Banner>) {
        requireView().findViewById<LinearLayout>(R.id.indicatorContainerLL).removeAllViews()
        // One dot is added per banner at its own index, so child i of the container pairs with
        // banner i.
        for (index in 0 until (banners.size)) {
            LayoutInflater.from(activity).inflate(R.layout.view_indicator, null, false).let {
                requireView().findViewById<LinearLayout>(R.id.indicatorContainerLL).addView(it, index)
            }
        }
        // A touch stops auto-scrolling while the finger is down; on release or cancel, pending ticks are
        // cleared and a single 3-second tick is queued, so at most one tick is pending. Returning
        // false leaves the pager's own swipe handling intact.
        requireView().findViewById<ViewPager>(R.id.bannerVP).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        autoScrolling = false
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        autoScrolling = true
                        mHandler.removeCallbacksAndMessages(null)
                        mHandler.sendEmptyMessageDelayed(0, 3000)
                    }
                }
                return false
            }
        })

        requireView().findViewById<ViewPager>(R.id.bannerVP).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // All indicator dots are disabled and then only the one for position % banners.size is
            // enabled; bannerPosition follows manual swipes, so the next auto tick continues from
            // the page shown.
            override fun onPageSelected(position: Int) {
                (requireView().findViewById<LinearLayout>(R.id.indicatorContainerLL).childCount - 1).let {
                    // The range 0..childCount-1 covers every dot; with no dots it is 0..-1 and
                    // does nothing.
                    for (i in 0..it) {
                        requireView().findViewById<LinearLayout>(R.id.indicatorContainerLL).getChildAt(i).findViewById<ImageView>(R.id.indicatorIV)!!.isEnabled = false
                    }
                }
                // With 4 banners, page 102 enables dot 2; the ?. calls skip a missing child or
                // image.
                requireView().findViewById<LinearLayout>(R.id.indicatorContainerLL).getChildAt(position % banners.size)?.findViewById<ImageView>(R.id.indicatorIV)?.isEnabled = true
                bannerPosition = position
            }
        })
        // Taps are routed by type. "commodity" opens the commodity list with targetValue as "id",
        // "ext_link" opens the browser with it as "url", and "link" does the same after appending
        // a token; any other type does nothing.
        requireView().findViewById<ViewPager>(R.id.bannerVP).adapter = HomeBannerPagerAdapter(activity!!, banners, object : HomeBannerPagerAdapter.BannerClickListener {
            override fun onBannerClick(item: MainBean.Banner) {
                when (item.type) {
                    "commodity" -> {
                        activity!!.startActivity<CommodityListActivity>("id" to item.targetValue)
                    }
                    "ext_link" -> {
                        activity!!.startActivity<BrowserActivity>("url" to item.targetValue)
                    }
                    "link" -> {
                        // The token value is the stored accessToken with "Bearer" removed and
                        // whitespace trimmed, so "Bearer abc" becomes "abc".
                        activity!!.startActivity<BrowserActivity>("url" to "${item.targetValue}?token=${UserController.loginBean.accessToken.replace("Bearer", "").trim()}")
                    }
                }
            }
        })
        // Set after the adapter is installed, so the pager opens at 100 on the first load, or at
        // the last page shown after that.
        requireView().findViewById<ViewPager>(R.id.bannerVP).currentItem = bannerPosition
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Drives auto-scroll. As an inner class, it reads and writes the fragment's bannerPosition,
     * autoScrolling, view and mHandler directly.
     */
    inner class BannerHandler(activity: Activity) : Handler() {
        private val activityRef: WeakReference<Activity> = WeakReference<Activity>(activity)

        override fun handleMessage(msg: Message) {
            // Once the activity has been collected, nothing is requeued, which ends the tick
            // chain.
            if (activityRef.get() == null) return
            if (autoScrolling) {
                // Moving from page 100 to 101 triggers onPageSelected, which writes 101 back. When
                // the view is gone the page is not set, but the next tick is still queued.
                bannerPosition++
                view?.findViewById<ViewPager>(R.id.bannerVP)?.currentItem = bannerPosition
                mHandler.sendEmptyMessageDelayed(0, 3000)
            }
        }
    }
}
