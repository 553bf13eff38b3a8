/*
 * Renders LogBean entries as rows that show the entry id with a trailing colon, followed by the
 * message text. Construction converts 55 dp and 45 dp to pixels for this context and stores them
 * in the shared ChatSizes fields, overwriting whatever an earlier adapter set. Rows are recycled
 * through a SimpleViewHolder kept in the view tag.
 */
package com.tormemex.procedure.huantuo.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.R
import com.tormemex.procedure.huantuo.entity.LogBean
import com.tormemex.procedure.huantuo.util.ChatSizes
import com.tormemex.procedure.huantuo.util.DensityUtil

class LogMessageAdapter(context: Context) : BAdapter<LogBean>(context) {
    class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    init {
        ChatSizes.iconSize = DensityUtil.dp2px(context, 55f)
        ChatSizes.messageSize = DensityUtil.dp2px(context, 45f)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        var holder: SimpleViewHolder? = null
        if (convertView == null) {
            convertView = inflate(R.layout.small_room_chat_item_layout, null)
            holder = SimpleViewHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as SimpleViewHolder
        }
        setChatMessage(holder, itemList[position])
        return convertView
    }

    /**
     * A null holder leaves the row untouched, though getView always passes a non-null one.
     */
    private fun setChatMessage(simpleViewHolder: SimpleViewHolder?, logBean: LogBean) {
        if (simpleViewHolder == null) {
            return
        }
        val name = simpleViewHolder.itemView.findViewById<TextView>(R.id.name)
        name.text = ""
        val eventId = logBean.id
        name.text = "$eventId:"
        val content = logBean.message
        // A null or empty message clears the content view, so a recycled row never keeps the
        // previous entry's text.
        if (content != null && !TextUtils.isEmpty(content)) {
            val contentView = simpleViewHolder.itemView.findViewById<TextView>(R.id.content)
            contentView.text = content
        } else {
            simpleViewHolder.itemView.findViewById<TextView>(R.id.content).text = ""
        }
    }
}
