/*
 * Counts down the time left to pay the balance of an order shown in an OrderAdapter row. Each tick
 * rewrites that row's prePayTimeTV text from the remaining milliseconds. When the count ends, the
 * order is marked expired and the adapter is told to rebind the row.
 */
package com.tormemex.procedure.adapter

import android.os.CountDownTimer
import android.widget.TextView
import com.tormemex.procedure.R
import com.tormemex.procedure.model.OrderBean
import com.tormemex.procedure.commom.utils.getDay
import com.tormemex.procedure.commom.utils.getHour
import com.tormemex.procedure.commom.utils.getMinute
import com.tormemex.procedure.commom.utils.getSecond

class PayCountdownTimer(private val order: OrderBean,
                        private val startTime: Long,
                        millisInFuture: Long,
                        countDownInterval: Long,
                        private val adapter: OrderAdapter,
                        private val holder: OrderAdapter.ViewHolder,
                        private val extraData: OrderBean
): CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {

        // The order bean itself is changed so that the rebind that follows reads the expired
        // status; holder.adapterPosition gives the row's current place in the list.
        order.payStatus = "expire"
        adapter.notifyItemChanged(holder.adapterPosition)
    }

    override fun onTick(millisUntilFinished: Long) {

        // The text is written straight into the held view rather than through the adapter, so only
        // this label changes on each tick; days, hours, minutes and seconds come from the getDay,
        // getHour, getMinute and getSecond extensions.
        holder.itemView.findViewById<TextView>(R.id.prePayTimeTV).text = "支付尾款剩余时间: ${millisUntilFinished.getDay()}天${millisUntilFinished.getHour()}:${millisUntilFinished.getMinute()}:${millisUntilFinished.getSecond()}"
    }
}
