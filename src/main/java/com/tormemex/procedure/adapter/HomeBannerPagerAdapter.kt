/*
 * Supplies banner pages to a ViewPager as an endless carousel. The page count is huge whenever the
 * list is non-empty, and each position wraps onto the list by modulo. Each page inflates the
 * banner layout, loads its cover image with Glide using a crossfade and 4dp rounded corners, and
 * passes taps to the listener with the wrapped banner. Pages are added to the container when
 * created and removed when destroyed, and the view itself serves as the page key.
 */
package com.tormemex.procedure.adapter

import android.app.Activity
import androidx.viewpager.widget.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.tormemex.procedure.R
import com.tormemex.procedure.model.MainBean
import com.tormemex.procedure.commom.utils.dp2px

class HomeBannerPagerAdapter(
    private val context: Activity,
    private val bannerList: List<MainBean.Banner>,
    private val listener: BannerClickListener
) : PagerAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = inflater.inflate(R.layout.item_home_banner, null)
        val imageView: ImageView = itemView.findViewById(R.id.Img)
        // The position wraps onto the list, so with 3 banners page 7 shows banner 1 (7 % 3).
        Glide.with(context).load(bannerList[position%bannerList.size].coverUrl).transition(DrawableTransitionOptions().crossFade())
            .apply(RequestOptions().transform(RoundedCorners(context.dp2px(4f))))
            . into(imageView)

        itemView.setOnClickListener {
            listener.onBannerClick(bannerList[position%bannerList.size])
        }

        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The cast holds because instantiateItem returns the inflated view as the page key.
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        // An empty list reports 0 pages, so instantiateItem is never called and the modulo by zero
        // never happens.
        return if (bannerList.isEmpty()) 0 else Int.MAX_VALUE // 设置一个很大的值,实现无限循环
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The key is the view itself, so an identity comparison finds the page.
        return view == obj
    }

    interface BannerClickListener {
        fun onBannerClick(item: MainBean.Banner)
    }
}
