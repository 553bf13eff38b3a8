/*
 * Lists the Deduct entries of a CommodityJointBean, one row each with a name and amount; rows are
 * display only.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.R
import com.tormemex.procedure.model.CommodityJointBean

class DeductAdapter(private val mContext: Context, private val mList: List<CommodityJointBean.Deduct>) :
    RecyclerView.Adapter<DeductAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_deduct, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val deduct = mList[position]
        holder.itemView.findViewById<TextView>(R.id.nameTV).text = deduct.name
        // The minus sign is fixed text, with a space after ¥, placed before the price's string
        // form.
        holder.itemView.findViewById<TextView>(R.id.priceTV).text = "-¥ ${deduct.price}"
    }

    override fun getItemCount() = mList.size
}
