/*
 * Lists the coupons for one commodity, one item_card_coupons row each. Every row shows the
 * coupon's price and expiry date, plus the commodity name given at construction, which is the same
 * on every row. Each coupon's isReceived string picks either a claim button or a use button with a
 * status icon. In both cases the button passes the coupon to GetCouponClickListener, and the
 * caller decides what the tap does.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.tormemex.procedure.R
import com.tormemex.procedure.model.CommodityDetailBean

class GetCouponsAdapter(private val mContext: Context, private val commdityName: String, private val mList: MutableList<CommodityDetailBean.Coupon>, private val mListener: GetCouponClickListener) : RecyclerView.Adapter<GetCouponsAdapter.ViewHolder>(){

    companion object {
        private val TAG = "GetCouponsAdapter"
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    interface GetCouponClickListener {
        fun onCouponClick(coupon: CommodityDetailBean.Coupon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_card_coupons, parent, false))
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Both branches set background, text colour, label and icon visibility so that a recycled row
     * never shows another coupon's state.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (mList.isNotEmpty()) {
            val coupon = mList[position]
            holder.itemView.findViewById<TextView>(R.id.priceTV).text = coupon.price.toString()
            holder.itemView.findViewById<TextView>(R.id.nameTV).text = commdityName
            // endAt is placed after the validity label as it is, with no formatting.
            holder.itemView.findViewById<TextView>(R.id.dataTV).text = "有效期：${coupon.endAt}"
            // Only the exact string "0" counts as not yet received. Any other value, such as "1",
            // takes the used or received branch.
            if (coupon.isReceived == "0") {
                holder.itemView.findViewById<TextView>(R.id.useCouponsTV).setBackgroundResource(R.drawable.shape_get_coupons)
                holder.itemView.findViewById<TextView>(R.id.useCouponsTV).setTextColor(Color.parseColor("#ffffff"))

                holder.itemView.findViewById<TextView>(R.id.useCouponsTV).text = "领取"
                // The status icon stays hidden until the coupon is received.
                holder.itemView.findViewById<ImageView>(R.id.statusIV).visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.useCouponsTV).setBackgroundResource(R.drawable.shape_user_card_coupons)
                holder.itemView.findViewById<TextView>(R.id.useCouponsTV).setTextColor(Color.parseColor("#ff4400"))

                holder.itemView.findViewById<TextView>(R.id.useCouponsTV).text = "去使用"
                holder.itemView.findViewById<ImageView>(R.id.statusIV).visibility = View.VISIBLE
            }

            // Only the button is clickable, not the whole row, and it sends the same callback
            // whichever label it shows.
            holder.itemView.findViewById<TextView>(R.id.useCouponsTV).setOnClickListener {
                mListener.onCouponClick(coupon)
            }
        }
    }
}
