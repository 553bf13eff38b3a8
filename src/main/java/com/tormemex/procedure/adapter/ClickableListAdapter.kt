/*
 * Binds the course mappings of one home column into item_simple_commodity rows, each with a cover,
 * a name, a price and divider lines, and hands a row's mapping to the listener when the row is
 * tapped. onCreateViewHolder builds the rounded-corner Glide options and stores them in
 * requestOptions, and every bind reuses that field. This works because RecyclerView always creates
 * a holder before it binds one.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tormemex.procedure.R
import com.tormemex.procedure.model.MainBean
import kotlinx.android.synthetic.main.item_simple_commodity.view.*
import com.tormemex.procedure.commom.utils.PicUtils

class ClickableListAdapter(
    private val mContext: Context,
    private val mList: List<MainBean.HomeColumn.Mapping>,
    private val mListener: (MainBean.HomeColumn.Mapping) -> Unit) : RecyclerView.Adapter<ClickableListAdapter.ViewHolder>() {

    companion object {
        private val TAG = ClickableListAdapter::class.java.simpleName

    }

    /**
     * This is lateinit and is only assigned in onCreateViewHolder, so reading it before any holder
     * has been created would throw.
     */
    private lateinit var requestOptions: RequestOptions

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (mList.isNotEmpty()) {
            var mapping = mList[position]
            holder.itemView.lineV.visibility = if (position==0) View.GONE else View.VISIBLE//第一个隐藏顶部横线
            // With three rows, row 0 draws neither line, row 1 draws only the top line and row 2
            // draws both, so each gap between rows gets exactly one line.
            holder.itemView.bottomV.visibility = if (position==mList.size-1) View.VISIBLE else View.GONE//最后一个显示底部横线
            var coverUrl: Any
            // A null course, a null cover or an empty cover all fall back to the bundled image,
            // which is why coverUrl is typed Any: Glide loads a resource id or a URL string.
            if(mapping.course?.cover.isNullOrEmpty()){
                coverUrl = R.mipmap.icon_defult
            }else{
                coverUrl = PicUtils.smallerPic(mapping.course?.cover)
            }
            Glide.with(mContext).load(coverUrl).apply(requestOptions).into(holder.itemView.coverIV)

            holder.itemView.nameTV.text = mapping.name
            // This assignment replaces all of the view's paint flags with strike-through. The
            // struck price is only shown when there is a discount.
            holder.itemView.originalPriceTV.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

            if (mapping.discountPrice != null) {//优惠价钱
                holder.itemView.priceTV.text = "¥" + mapping.discountPrice.toString()
                holder.itemView.originalPriceTV.text = "¥" + mapping.price.toString()
                holder.itemView.originalPriceTV.visibility = View.VISIBLE
            } else {
                // With no discount, a price of 0.0 shows the free label and any other price shows
                // "¥" followed by the number.
                holder.itemView.priceTV.text = if (mapping.price == 0.0) "免费" else "¥" + mapping.price.toString()
                holder.itemView.originalPriceTV.visibility = View.GONE
            }

            // The click listener is set again on each bind, so a recycled row reports the item it
            // currently shows.
            holder.itemView.setOnClickListener {
                mListener(mapping)
            }
        }

    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * The view type is ignored because every row uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, flag: Int): ViewHolder {
        var viewHolder: ViewHolder
        viewHolder = ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_simple_commodity, parent, false))
        requestOptions = PicUtils.getRoundedCornersAndCenterCropOpt(mContext, 4)
        return viewHolder
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
