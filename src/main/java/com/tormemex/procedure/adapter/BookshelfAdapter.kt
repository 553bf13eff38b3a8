/*
 * Binds home-column mappings to book-cover rows: each bind picks a cover from the course, loads it
 * with rounded corners through Glide, writes the name and one price, and sends taps to
 * onItemClick.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.utils.PicUtils
import com.tormemex.procedure.model.MainBean

/** Commodities as upright book covers, three a row; short mode shows at most six. */
class BookshelfAdapter(
    private val mContext: Context,
    private val mList: List<MainBean.HomeColumn.Mapping>,
    private val shortMode: Boolean,
    private val onItemClick: (MainBean.HomeColumn.Mapping) -> Unit
) : RecyclerView.Adapter<BookshelfAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_bookshelf, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mList[position]
        val course = item.course
        /**
         * The first non-null, non-empty value of erectCover, listCover and cover wins; with
         * erectCover "" and listCover "a.jpg", "a.jpg" is used.
         */
        val cover = listOf(course?.erectCover, course?.listCover, course?.cover).firstOrNull { !it.isNullOrEmpty() }
        Glide.with(mContext).load(PicUtils.smallerPic(cover)).apply(PicUtils.getRoundedCornersAndCenterCropOpt(mContext, 4))
            .into(holder.itemView.findViewById<ImageView>(R.id.coverIV))
        holder.itemView.findViewById<TextView>(R.id.nameTV).text = item.name
        /**
         * A non-null discountPrice replaces the price entirely, and no original price is shown
         * here.
         */
        val price = item.discountPrice ?: item.price
        /**
         * Only exactly 0.0 shows the free label, so a discount of 0.0 also shows it.
         */
        holder.itemView.findViewById<TextView>(R.id.priceTV).text = if (price == 0.0) "免费" else "¥$price"
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    /**
     * In short mode 10 items report 6, while 4 items report 4 in either mode.
     */
    override fun getItemCount(): Int = if (mList.size > 6 && shortMode) 6 else mList.size
}
