/*
 * Binds messages with title, content, creation time and an unread dot. Tapping a row marks that
 * message read on the bean itself and refreshes the row so the dot hides, then calls listener
 * whether or not the message was already read.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.R
import com.tormemex.procedure.model.MessageBean
import kotlinx.android.synthetic.main.item_message.view.*

class MessageListAdapter(
    private val context: Context,
    private val messages: List<MessageBean>,
    private val listener: (MessageBean) -> Unit
) : RecyclerView.Adapter<MessageListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val message = messages[position]
        holder.itemView.apply {
            titleTV.text = message.title
            contentTV.text = message.content
            // createdAt is shown as received, with no date formatting.
            timeTV.text = message.createdAt
            unreadV.visibility = if (message.isRead) View.GONE else View.VISIBLE
            setOnClickListener {
                if (!message.isRead) {
                    // The bean itself is changed, so the read flag stays in the caller's list and
                    // is already true when listener runs.
                    message.isRead = true
                    notifyItemChanged(holder.adapterPosition)
                }
                listener(message)
            }
        }
    }

    override fun getItemCount(): Int = messages.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
