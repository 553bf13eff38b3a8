/*
 * Binds course mapping entries to `item_grid` cells in a RecyclerView, showing a cover image, a
 * video tag, the title, the first teacher's name and the price. `onCreateViewHolder` inflates each
 * cell and sets the shared rounded-corner Glide options that `onBindViewHolder` applies, so
 * binding relies on a holder having been created first. A click hands the bound entry to the
 * supplied callback. `shortMode` limits how many entries are shown.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.utils.PicUtils
import com.tormemex.procedure.commom.utils.dp2px
import com.tormemex.procedure.model.MainBean

class GridAdapter(
    private val mContext: Context,
    private val mList: MutableList<MainBean.HomeColumn.Mapping>,
    private val shortMode: Boolean,
    private val onItemClick: (item: MainBean.HomeColumn.Mapping) -> Unit,
) :
    RecyclerView.Adapter<GridAdapter.ViewHolder>() {

    private lateinit var requestOptions: RequestOptions

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(
            R.layout.item_grid,
            parent,
            false
        )
        // Reassigned with the same rounded-corner, center-crop options each time a holder is
        // created; this lateinit field is set before any bind because RecyclerView creates a
        // holder before binding it.
        requestOptions = PicUtils.getRoundedCornersAndCenterCropOpt(mContext, 4)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // With no entries there is nothing to bind, so the cell is left untouched.
        if (mList.isNullOrEmpty())
            return
        val item = mList[position]
        val course = item.course

        // Prefers `listCover` and falls back to `cover` when `listCover` is null or empty.
        Glide.with(mContext).load(
            PicUtils.smallerPic(
                if (course?.listCover.isNullOrEmpty())
                    course?.cover
                else
                    course?.listCover
            )
        ).apply(requestOptions)
            .into(holder.itemView.findViewById(R.id.coverIV))
        val imageLayoutParams = RelativeLayout.LayoutParams(
            mContext.dp2px(100f),
            mContext.dp2px(100f)
        )
        for (rule in imageLayoutParams.rules) imageLayoutParams.removeRule(rule)
        // Positions cycle through three alignments: position 4 gives 4 % 3 = 1 and a centered
        // 100dp cover, 5 gives right alignment, and 6 wraps back to left.
        imageLayoutParams.addRule(
            when (position % 3) {
                0 -> RelativeLayout.ALIGN_PARENT_LEFT
                1 -> RelativeLayout.CENTER_HORIZONTAL
                else -> RelativeLayout.ALIGN_PARENT_RIGHT
            }
        )
        holder.itemView.findViewById<RelativeLayout>(R.id.coverRl).layoutParams = imageLayoutParams
        //视频类型 有视频icon标志
        holder.itemView.findViewById<ImageView>(R.id.videoTagIV).visibility =
            if (course?.type == "video") View.VISIBLE else View.GONE

        holder.itemView.findViewById<TextView>(R.id.titleTV).text = item.name

        // A null or empty teacher list leaves the name blank, because the else branch reads index
        // 0.
        if (course?.teacher.isNullOrEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.teacherNameTV).text = ""
        } else {
            holder.itemView.findViewById<TextView>(R.id.teacherNameTV).text =
                course?.teacher!![0]?.name

        }
        //添加中划线
        holder.itemView.findViewById<TextView>(R.id.originalPriceTV).getPaint().setFlags(
            Paint.STRIKE_THRU_TEXT_FLAG
        )
        // With a discount, the discounted price is shown next to the struck-through original:
        // discountPrice 39.0 and price 59.0 show ¥39.0 and ¥59.0. Without one, a price of exactly
        // 0.0 shows no text.
        if (item.discountPrice != null) {

            holder.itemView.findViewById<TextView>(R.id.priceTV).text =
                "¥" + item.discountPrice
            holder.itemView.findViewById<TextView>(R.id.originalPriceTV).text =
                "¥" + item.price
            //有优惠显示原价
            holder.itemView.findViewById<TextView>(R.id.originalPriceTV).visibility =
                View.VISIBLE
        } else {
            //无优惠不显示原价
            holder.itemView.findViewById<TextView>(R.id.priceTV).text =
                if (item.price == 0.0) "" else "¥" + item.price
            holder.itemView.findViewById<TextView>(R.id.originalPriceTV).visibility =
                View.GONE
        }
        // The listener captures this bind's item, so a recycled holder reports the entry it was
        // last bound to.
        holder.itemView.setOnClickListener {
            onItemClick(item)
        }
    }

    /**
     * In short mode, 10 entries yield 6 cells and 4 entries yield 4; otherwise every entry is
     * shown.
     */
    override fun getItemCount(): Int {
        //如果有很多数据，短码模式中只获取前6个数据，其他情况获取全部数据
        return if (mList.size > 6 && shortMode) 6 else mList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    companion object {
        private val TAG = GridAdapter::class.java.simpleName
    }
}
