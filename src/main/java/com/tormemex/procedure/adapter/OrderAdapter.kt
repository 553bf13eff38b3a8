/*
 * Fills each order row of a list with the order number, a nested list of its commodities, a
 * payment-status label and colours, price text and, for unpaid states, a per-row countdown.
 * RecyclerView calls onCreateViewHolder, which inflates the row and builds both date formats, then
 * onBindViewHolder, which reads the order at that position and branches on its payStatus. Each
 * row's running timer is stored in its ViewHolder, and binding cancels the previous one before
 * starting another. Taps on the row, its pay button and its cancel button are passed to the
 * OnItemClickListener along with the row's order.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.tormemex.procedure.R
import com.tormemex.procedure.model.OrderBean
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * context inflates rows and is handed to each nested commodity adapter. orders is only read by
 * position, and listener receives every tap from every row.
 */
class OrderAdapter(private val context: Context, private val orders: List<OrderBean>, internal val listener: OnItemClickListener) : RecyclerView.Adapter<OrderAdapter.ViewHolder>() {
    /**
     * Parses expireAt strings in year-month-day hour:minute:second form. It is assigned only in
     * inflateViewHolder, and RecyclerView always creates a holder before binding it, so it is set
     * before bindOrderView uses it.
     */
    private lateinit var dateFormat: SimpleDateFormat
    /**
     * A minutes:seconds format, internal so other code in the module can read it. Like dateFormat,
     * it is replaced by a new instance every time a holder is created.
     */
    internal lateinit var formatter: SimpleDateFormat

    companion object {
        private const val TAG = "OrderAdapter"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = inflateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = bindOrderView(holder, position)

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false leaves attaching the row to RecyclerView, which adds it itself.
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false)
        dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        formatter = SimpleDateFormat("mm:ss", Locale.CHINA)
        return ViewHolder(itemView)
    }

    fun bindOrderView(holder: ViewHolder, position: Int) {
        // Marking the holder unrecyclable keeps it, and its timer, tied to a single row's views
        // until it is detached.
        holder.setIsRecyclable(false)
        // Stops any countdown left from an earlier bind of this holder, so two timers never write
        // to the same views.
        holder.timer?.cancel()
        if (orders.isNotEmpty()) {
            val data = orders[position]
            holder.itemView.findViewById<TextView>(R.id.orderNumTV).text = "订单编号：${data.orderNumber}"
            // The nested adapter gets "order" for pre-sale orders, otherwise eventType, or an
            // empty string when that is null.
            holder.itemView.findViewById<RecyclerView>(R.id.commoditysRecy).adapter = OrderCommodityAdapter(context, if (data.preSale != null) "order" else data.eventType ?: "", data.commodities, EmptyCommodityListener())

            // A payStatus that matches no branch, null included, leaves the status views as they
            // already are. Only the number, the commodities and the click handlers are set in that
            // case.
            when (data.payStatus) {
                "success" -> {
                    // success and expire both hide the pay area and disable the pay button. They
                    // differ only in label, colour, and whether the price is shown as paid or
                    // owed.
                    holder.itemView.findViewById<RelativeLayout>(R.id.payRl).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.payStatusTV).text = "交易成功"
                    holder.itemView.findViewById<TextView>(R.id.payStatusTV).setTextColor(Color.parseColor("#ffff4400"))
                    holder.itemView.findViewById<TextView>(R.id.priceTotalTV).text = "共${data.commodities.size}个课程 已付款：\u00A5${data.price}"
                    holder.itemView.findViewById<TextView>(R.id.payNowTV).text = "付尾款"
                    holder.itemView.findViewById<TextView>(R.id.payNowTV).isEnabled = false
                    holder.itemView.findViewById<TextView>(R.id.payNowTV).setBackgroundResource(R.drawable.shape_paid)
                    holder.itemView.findViewById<TextView>(R.id.prePayTimeTV).text = "支付尾款剩余时间:0天00:00:$00"
                }
                "expire" -> {
                    holder.itemView.findViewById<RelativeLayout>(R.id.payRl).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.payStatusTV).text = "交易关闭"
                    holder.itemView.findViewById<TextView>(R.id.payStatusTV).setTextColor(Color.parseColor("#BBBBBB"))
                    holder.itemView.findViewById<TextView>(R.id.priceTotalTV).text = "共${data.commodities.size}个课程 需付款：\u00A5${data.price}"
                    holder.itemView.findViewById<TextView>(R.id.payNowTV).text = "付尾款"
                    holder.itemView.findViewById<TextView>(R.id.payNowTV).isEnabled = false
                    holder.itemView.findViewById<TextView>(R.id.payNowTV).setBackgroundResource(R.drawable.shape_paid)
                    holder.itemView.findViewById<TextView>(R.id.prePayTimeTV).text = "支付尾款剩余时间:0天00:00:$00"
                }
                "wait" -> {
                    holder.itemView.findViewById<RelativeLayout>(R.id.payRl).visibility = View.VISIBLE
                    // Pre-sale orders get a different waiting label from ordinary ones.
                    if (data.preSale != null) {
                        holder.itemView.findViewById<TextView>(R.id.payStatusTV).text = "待付定金"
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.payStatusTV).text = "待付款"
                    }
                    holder.itemView.findViewById<TextView>(R.id.cancelTV).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.prePayTimeTV).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.prePayTimeTV).text = "支付尾款剩余时间:0天00:00:$00"
                    holder.itemView.findViewById<TextView>(R.id.payStatusTV).setTextColor(Color.parseColor("#ffff4400"))
                    // The countdown length is expiry minus now. An expireAt 90 seconds ahead gives
                    // 90000 ms, ticking every 1000 ms, and a past expireAt gives a negative
                    // length. The started timer is kept in holder.timer so later binds and
                    // detaching can cancel it.
                    if (data.expireAt != null) {
                        val endDate = dateFormat.parse(data.expireAt)
                        val countdownTime = endDate.time - System.currentTimeMillis()
                        holder.timer = PayExpireTimer(data, countdownTime, countdownTime, 1000, this, holder, data).start()
                    }
                    // Pre-sale orders show payPrice here and all others show price.
                    holder.itemView.findViewById<TextView>(R.id.priceTotalTV).text = "共${data.commodities.size}个课程 需付款：\u00A5${if (data.preSale != null) data.payPrice else data.price}"
                }
                "tail_wait" -> {
                    // tail_wait shows the countdown line in grey and a disabled pay button, with
                    // cancel hidden.
                    holder.itemView.findViewById<RelativeLayout>(R.id.payRl).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.prePayTimeTV).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.cancelTV).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.payStatusTV).text = "已付定金"
                    holder.itemView.findViewById<TextView>(R.id.payStatusTV).setTextColor(Color.parseColor("#ffff4400"))
                    holder.itemView.findViewById<TextView>(R.id.payNowTV).text = "付尾款"
                    holder.itemView.findViewById<TextView>(R.id.payNowTV).isEnabled = false
                    holder.itemView.findViewById<TextView>(R.id.payNowTV).setBackgroundResource(R.drawable.shape_paid)
                    holder.itemView.findViewById<TextView>(R.id.prePayTimeTV).setTextColor(Color.parseColor("#bbbbbb"))

                    if (data.expireAt != null) {
                        val endDate = dateFormat.parse(data.expireAt)
                        val countdownTime = endDate.time - System.currentTimeMillis()
                        // Uses the same countdown arithmetic as the wait branch, with
                        // TailPayStartTimer instead of PayExpireTimer.
                        holder.timer = TailPayStartTimer(data, countdownTime, countdownTime, 1000, this, holder, data).start()
                    }

                    holder.itemView.findViewById<TextView>(R.id.priceTotalTV).text = "共${data.commodities.size}个课程 已付款：\u00A5${data.paidPrice} 需另付款：\u00A5${data.payPrice}"
                }
                "tail_pay" -> {
                    // tail_pay is the only branch that enables the pay button, giving it the
                    // shape_pay_now background and an orange countdown line.
                    holder.itemView.findViewById<RelativeLayout>(R.id.payRl).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.prePayTimeTV).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.cancelTV).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.payStatusTV).text = "待付尾款"
                    holder.itemView.findViewById<TextView>(R.id.payStatusTV).setTextColor(Color.parseColor("#ffff4400"))
                    holder.itemView.findViewById<TextView>(R.id.payNowTV).text = "付尾款"
                    holder.itemView.findViewById<TextView>(R.id.payNowTV).isEnabled = true
                    holder.itemView.findViewById<TextView>(R.id.payNowTV).setBackgroundResource(R.drawable.shape_pay_now)
                    holder.itemView.findViewById<TextView>(R.id.prePayTimeTV).setTextColor(Color.parseColor("#ffa222"))

                    if (data.expireAt != null) {
                        val endDate = dateFormat.parse(data.expireAt)
                        val countdownTime = endDate.time - System.currentTimeMillis()
                        holder.timer = PayCountdownTimer(data, countdownTime, countdownTime, 1000, this, holder, data).start()
                    }

                    holder.itemView.findViewById<TextView>(R.id.priceTotalTV).text = "共${data.commodities.size}个课程 已付款：\u00A5${data.paidPrice} 需另付款：\u00A5${data.payPrice}"
                }
            }

            // Handlers are set for every status. A disabled view gets no clicks, so onPayClick
            // fires only while a branch has left the pay button enabled.
            holder.itemView.findViewById<TextView>(R.id.payNowTV).setOnClickListener {
                listener.onPayClick(data)
            }
            holder.itemView.findViewById<TextView>(R.id.cancelTV).setOnClickListener {
                listener.onCancelClick(data)
            }
            holder.itemView.setOnClickListener {
                listener.onItemClick(data)
            }
        }
    }

    override fun getItemCount() = orders.size

    /** A holder that leaves the list is not reused (it is not recyclable), so its countdown ends with it. */
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        holder.timer?.cancel()
    }

    /**
     * timer stays null until a wait, tail_wait or tail_pay bind with an expireAt starts one. It is
     * not cleared when a later bind skips the timer.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var timer: CountDownTimer? = null
    }

    /**
     * Each callback receives the order that was bound to the tapped row.
     */
    interface OnItemClickListener {
        fun onItemClick(item: OrderBean)
        fun onCancelClick(item: OrderBean)
        fun onPayClick(item: OrderBean)
    }
}
