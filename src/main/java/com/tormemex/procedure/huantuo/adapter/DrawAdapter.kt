/*
 * Binds each entry of an integer list, used as a drawable resource id, to an icon in a reusable
 * row view. It paints the selected position's frame with a highlight color and every other frame
 * transparent.
 */
package com.tormemex.procedure.huantuo.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.R

class DrawAdapter(context: Context) : BAdapter<Int>(context) {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        var holder: ViewHolder? = null
        if (convertView == null) {
            convertView = inflate(R.layout.panel_cmd_item, null)
            holder = ViewHolder(convertView)
            // Storing the holder in the tag lets a recycled view skip inflation when it comes back
            // through convertView.
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        /**
         * Each list value must be a drawable resource id, and it is resolved again on every bind.
         */
        val drawable = context.resources.getDrawable(itemList[position])
        val itemView = holder.itemView.findViewById<FrameLayout>(R.id.bg_fl)
        // The selected item gets the highlight background, all others stay transparent
        itemView.setBackgroundColor(if (selectedPosition == position) context.resources.getColor(R.color.panel_cmd_bg) else context.resources.getColor(R.color.transparency))
        val iconView = holder.itemView.findViewById<ImageView>(R.id.cmd_btn)
        iconView.setImageDrawable(drawable)
        return convertView
    }
}
