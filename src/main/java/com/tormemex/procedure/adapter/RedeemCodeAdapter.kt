/*
 * Lists redeem codes, showing each one's serial number, secret key and expiry date in a single row
 * layout. The RecyclerView overrides delegate to createHolder and bindHolder, which do the actual
 * inflating and binding.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tormemex.procedure.R
import com.tormemex.procedure.model.RedeemCodeBean
import kotlinx.android.synthetic.main.item_redeem_code.view.*

class RedeemCodeAdapter (
        private val context: Context,
        private val redeemCodes: List<RedeemCodeBean>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private val TAG = RedeemCodeAdapter::class.java.simpleName
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createHolder is the only place rows are made, and it always
        // returns this ViewHolder.
        bindHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    fun createHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_redeem_code, parent, false)
        return ViewHolder(view)
    }

    fun bindHolder(holder: ViewHolder, position: Int) {

        // Returns without binding when there is no data, before the index lookup.
        if (redeemCodes.isEmpty())
            return

        val redeemCode = redeemCodes[position]
        holder.itemView.keyTV.text = redeemCode.serialNumber
        holder.itemView.secretTV.text = redeemCode.secretKey
        // The end date is shown exactly as stored, after the validity-period label.
        holder.itemView.dataTV.text = "有效期：${redeemCode.endDate}"
    }

    override fun getItemCount(): Int {

        return redeemCodes.size
    }
}
