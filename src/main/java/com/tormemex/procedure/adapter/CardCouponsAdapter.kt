/*
 * Fills each row with a coupon's price, name and expiry date and passes the coupon to a lambda
 * when its use button is tapped. Only useCouponsTV has a listener; taps elsewhere on the row do
 * nothing here.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tormemex.procedure.R
import com.tormemex.procedure.model.CardCouponsBean
import kotlinx.android.synthetic.main.item_card_coupons.view.*

class CardCouponsAdapter(
        private val context: Context,
        private val coupons: List<CardCouponsBean>,
        private val listener: (CardCouponsBean) -> Unit
) : RecyclerView.Adapter<CardCouponsAdapter.ViewHolder>() {

    companion object {
        private val TAG = "CardCouponsAdapter"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_card_coupons, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (coupons.isNotEmpty()) {
            val coupon = coupons[position]
            holder.itemView.apply {
                // The price is shown through toString as-is, with no currency or number
                // formatting.
                priceTV.text = coupon.price.toString()
                nameTV.text = coupon.name
                // Puts "有效期：" (valid until) before expireAt's string form, which is shown
                // unchanged.
                dataTV.text = "有效期：${coupon.expireAt}"
                // Reset on every bind so a recycled holder reports the coupon now at this
                // position.
                useCouponsTV.setOnClickListener {
                    listener(coupon)
                }
            }
        }
    }

    override fun getItemCount(): Int = coupons.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
