/*
 * Binds coupons that can no longer be used: each row shows the price, name and expiry as received,
 * plus a status stamp chosen from the status string. Rows have no click handling, and the adapter
 * keeps no state besides the context and list.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.tormemex.procedure.R
import com.tormemex.procedure.model.CardCouponsBean

/**
 * Lists expired or used coupons.
 */
class CouponsAdapter(private val mContext: Context, private val mList: List<CardCouponsBean>) : RecyclerView.Adapter<CouponsAdapter.ViewHolder>(){

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_expire_card_coupons, parent, false))
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (mList.isNotEmpty()) {
            val coupon = mList[position]
            // The price goes through toString, with no currency sign or rounding.
            holder.itemView.findViewById<TextView>(R.id.priceTV).text = coupon.price.toString()
            holder.itemView.findViewById<TextView>(R.id.nameTV).text = coupon.name
            // expireAt is shown as received, with no date formatting.
            holder.itemView.findViewById<TextView>(R.id.dataTV).text = "有效期：${coupon.expireAt}"
            //expire过期， used已使用
            holder.itemView.findViewById<ImageView>(R.id.statusIV).setImageResource(
                    when (coupon.status) {
                        "expire" -> {
                            R.mipmap.icon_expire_coupons
                        }
                        "used" -> {
                            // Only the exact lowercase string "used" gets this icon, so "Used"
                            // would get the expired one.
                            R.mipmap.icon_used_coupons
                        }
                        else-> {
                            // Any status other than "used", including unknown values, gets the
                            // expired icon.
                            R.mipmap.icon_expire_coupons
                        }
                    }
            )
        }
    }
}
