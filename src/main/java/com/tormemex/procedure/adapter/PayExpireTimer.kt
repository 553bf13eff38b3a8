/*
 * Counts down the payment window for one order row, rewriting payNowTV on each tick. When the
 * count ends, it marks the bean's payStatus as "expire" and asks the adapter to rebind that row.
 */
package com.tormemex.procedure.adapter

import android.os.CountDownTimer
import android.os.Handler
import android.widget.TextView
import com.tormemex.procedure.R
import com.tormemex.procedure.model.OrderBean

class PayExpireTimer(
    private val bean: OrderBean,
    private val startTime: Long,
    millisInFuture: Long,
    countDownInterval: Long,
    private val adapter: OrderAdapter,
    private val holder: OrderAdapter.ViewHolder,
    private val order: OrderBean
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        bean.payStatus = "expire"
        // The refresh is posted to the Handler rather than run inline in onFinish.
        // holder.adapterPosition is read only when the post runs.
        Handler().post {
            adapter.notifyItemChanged(holder.adapterPosition)
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        holder.itemView.findViewById<TextView>(R.id.payNowTV).text = "付款"  + adapter.formatter.format( millisUntilFinished )
    }
}
