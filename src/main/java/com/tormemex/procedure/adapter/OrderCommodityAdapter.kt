/*
 * Fills each row of a commodity list with a cover image, name, price, a type-dependent prefix icon
 * and a divider, and passes the tapped commodity to the onItemClick callback. The `type` string is
 * fixed for the whole adapter, so every row gets the same icon choice. The Glide options are built
 * when a row view is inflated and read when it is bound.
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
import com.bumptech.glide.request.RequestOptions
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.utils.PicUtils
import com.tormemex.procedure.model.OrderBean

class OrderCommodityAdapter(
    private val mContext: Context,
    private val type: String,
    private val mList: List<OrderBean.Commodity>,
    private val onItemClick: (OrderBean.Commodity) -> Unit
) : RecyclerView.Adapter<OrderCommodityAdapter.ViewHolder>() {

    companion object {
        private val TAG = OrderCommodityAdapter::class.java.simpleName
    }
    /**
     * Assigned in onCreateViewHolder, which RecyclerView runs for a holder before that holder is
     * ever bound, so onBindViewHolder always finds it initialised.
     */
    private lateinit var requestOptions : RequestOptions
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        if (mList.isNotEmpty()) {

            val bean = mList[position]
            // The cover source is listCover when it is non-empty, otherwise cover. For example, a
            // null listCover with a set cover loads cover, passed through PicUtils.smallerPic
            // first.
            Glide.with(mContext)
                .load(PicUtils.smallerPic(if (bean.listCover.isNullOrEmpty()) bean.cover else bean.listCover))
                .apply(requestOptions)
                .into(holder.itemView.findViewById<ImageView>(R.id.coverIV))
            holder.itemView.findViewById<TextView>(R.id.nameTV).text = bean.name
            holder.itemView.findViewById<TextView>(R.id.priceTV).text = "¥" + bean.price
            // Rows are recycled, so every branch must set the icon's visibility. Without the else
            // branch, a reused row could keep an icon from an earlier bind.
            when(type) {
                "groupon" -> {
                    holder.itemView.findViewById<ImageView>(R.id.preIconIV).visibility = View.VISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.preIconIV).setImageResource(R.mipmap.icon_group_course)
                }
                "order" -> {
                    holder.itemView.findViewById<ImageView>(R.id.preIconIV).visibility = View.VISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.preIconIV).setImageResource(R.mipmap.icon_pre_course)
                }
                else -> {
                    holder.itemView.findViewById<ImageView>(R.id.preIconIV).visibility = View.GONE
                }
            }
            holder.itemView.setOnClickListener {
                onItemClick(bean)
            }
            // Only the last row hides its divider. With 3 items, position 2 is INVISIBLE, which
            // keeps the divider's space in the layout, while positions 0 and 1 stay VISIBLE.
            holder.itemView.findViewById<View>(R.id.lineV).visibility = if (position == mList.size -1) View.INVISIBLE else View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.item_order_commodity, parent, false)
        // Rounded corners of radius 4 combined with a centre crop. This is rebuilt on every
        // inflate, not on every bind.
        requestOptions =  PicUtils.getRoundedCornersAndCenterCropOpt(mContext, 4)
        return ViewHolder(view)
    }

    override fun getItemCount() = mList.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
