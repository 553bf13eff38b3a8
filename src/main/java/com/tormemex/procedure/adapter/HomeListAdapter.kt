/*
 * Binds a list of home-column mappings into RecyclerView rows, each showing a cover image, a name,
 * a price and a lesson progress label, and passes row taps to the caller's callback.
 * onCreateViewHolder inflates the row layout and also builds the shared rounded-corner image
 * options that onBindViewHolder reads. Binding therefore relies on at least one holder having been
 * created first. Short mode caps the row count and hides the bottom view under the last row.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.utils.PicUtils
import com.tormemex.procedure.model.MainBean

class HomeListAdapter(
    private val mContext: Context,
    private val mList: List<MainBean.HomeColumn.Mapping>,
    private val shortMode: Boolean,
    private val onItemClick: (item: MainBean.HomeColumn.Mapping) -> Unit
) : RecyclerView.Adapter<HomeListAdapter.ViewHolder>() {
    /**
     * This is set again on every onCreateViewHolder call and read by Glide in onBindViewHolder, so
     * no row can be bound before a holder has been created.
     */
    private lateinit var requestOptions: RequestOptions

    companion object {
        private val TAG = HomeListAdapter::class.java.simpleName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.item_home_list, parent, false)
        requestOptions = PicUtils.getRoundedCornersAndCenterCropOpt(mContext, 4)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (mList.isEmpty()) {
            return
        }
        val item = mList[position]
        /**
         * The divider above a row is hidden only for the first row.
         */
        holder.itemView.findViewById<View>(R.id.lineV).visibility =
            if (position == 0) View.GONE else View.VISIBLE
        /**
         * The bottom view appears only under the last row of the full list. In short mode it never
         * shows, even when three or fewer items exist.
         */
        holder.itemView.findViewById<View>(R.id.bottomV).visibility =
            if (position == mList.size - 1 && !shortMode) View.VISIBLE else View.GONE

        // Prefer the list cover, fall back to the regular cover
        val coverUrl = when {
            // isNullOrEmpty treats a missing course and an empty string alike, so a null course
            // leads to a null cover URL.
            !item.course?.listCover.isNullOrEmpty() -> item.course?.listCover
            else -> item.course?.cover
        }
        Glide.with(mContext)
            .load(PicUtils.smallerPic(coverUrl))
            .apply(requestOptions)
            .into(holder.itemView.findViewById<ImageView>(R.id.coverIV))

        holder.itemView.findViewById<TextView>(R.id.nameTV).text = item.name
        holder.itemView.findViewById<ImageView>(R.id.videoTagIV).visibility =
            if (item.course?.type == "video") View.VISIBLE else View.GONE
        /**
         * The flags are assigned, not OR-ed, so strike-through replaces any other paint flags on
         * this view.
         */
        holder.itemView.findViewById<TextView>(R.id.originalPriceTV).paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG

        /**
         * With a discount, the discount price becomes the main price and the regular price shows
         * struck through. Without one, a price of exactly 0.0 shows no price text.
         */
        if (item.discountPrice != null) {
            holder.itemView.findViewById<TextView>(R.id.priceTV).text = "¥${item.discountPrice}"
            holder.itemView.findViewById<TextView>(R.id.originalPriceTV).text = "¥${item.price}"
            holder.itemView.findViewById<TextView>(R.id.originalPriceTV).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.priceTV).text =
                if (item.price == 0.0) "" else "¥${item.price}"
            holder.itemView.findViewById<TextView>(R.id.originalPriceTV).visibility = View.GONE
        }

        /**
         * Advisory courses show only the total lesson count. Other courses show the lessons
         * released, and add the total only for paid items.
         */
        if (item.course?.type == "advisory") {
            holder.itemView.findViewById<TextView>(R.id.progressTV).text =
                "共${item.course?.totalLesson!!}期"
        } else {
            if (item.price == 0.0) {
                holder.itemView.findViewById<TextView>(R.id.progressTV).text =
                    "已更新" + item.course?.lessonCount + "期"
            } else {
                holder.itemView.findViewById<TextView>(R.id.progressTV).text =
                    "已更新" + item.course?.lessonCount + "/" + item.course?.totalLesson + "期"
            }
        }

        holder.itemView.setOnClickListener { onItemClick.invoke(item) }
    }

    // In short mode at most three items are shown
    override fun getItemCount(): Int {
        // For example, 5 items in short mode give 3 rows, while 2 items give 2.
        return if (mList.size > 3 && shortMode) 3 else mList.size
    }
}
