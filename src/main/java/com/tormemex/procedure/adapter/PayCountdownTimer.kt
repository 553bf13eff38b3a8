package com.tormemex.procedure.adapter

import android.os.CountDownTimer
import android.widget.TextView
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.utils.DensityUtils
import com.tormemex.procedure.model.OrderBean

class PayCountdownTimer(private val order: OrderBean.Data,
                        private val dayMillis: Long,
                        millisInFuture: Long,
                        countDownInterval: Long,
                        private val adapter: OrderAdapter,
                        private val holder: OrderAdapter.ViewHolder,
                        private val extraData: OrderBean.Data
): CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {

        order.payStatus = "expire"
        adapter.notifyItemChanged(holder.adapterPosition)
    }

    override fun onTick(millisUntilFinished: Long) {

        holder.itemView.findViewById<TextView>(R.id.prePayTimeTV).text = "支付尾款剩余时间: ${DensityUtils.formatDays(dayMillis)}天${DensityUtils.formatHours(millisUntilFinished)}:${DensityUtils.formatMinutes(millisUntilFinished)}:${DensityUtils.formatSeconds(millisUntilFinished)}"
    }
}
