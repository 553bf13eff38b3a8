/*
 * Shows the SDK's chat entries one per row, with the sender's nickname and time on the first line
 * and the message below, and hands a tapped entry to onClick.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.R
import com.zalrerex.sdk.module.ChatEntity

class ChatMessageAdapter(private val mContext: Context, private val list: List<ChatEntity>, private val onClick: (ChatEntity) -> Unit) :
    RecyclerView.Adapter<ChatMessageAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        /**
         * A single space joins nickname and time; a null in either is printed as "null" by the
         * template.
         */
        holder.itemView.findViewById<TextView>(R.id.nameTV).text = "${item.nickname} ${item.time}"
        holder.itemView.findViewById<TextView>(R.id.contentTV).text = item.msg
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount() = list.size
}
