/*
 * Shows playlist entries by name and highlights the one now playing by comparing each item's id,
 * as text, with currentPlayId. A tap passes the whole item to the listener. The highlight depends
 * only on the constructor value, so a tap alone does not move it.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tormemex.procedure.R
import com.tormemex.procedure.model.PlayListBean
import kotlinx.android.synthetic.main.item_audio_play_list.view.*

class AudioPlayListAdapter(
        private val context: Context,
        private val playList: List<PlayListBean>,
        private val currentPlayId: String,
        private val listener: OnPlayItemSelectedListener
) : RecyclerView.Adapter<AudioPlayListAdapter.ViewHolder>() {

    companion object {
        private val TAG = "AudioPlayListAdapter"
    }

    interface OnPlayItemSelectedListener {
        fun onPlayItemSelected(item: PlayListBean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_audio_play_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (playList.isNotEmpty()) {
            val playItem = playList[position]
            // The id is turned into a string before comparing, so an id of 12 matches a
            // currentPlayId of "12".
            if (playItem.id.toString() == currentPlayId) {
                holder.itemView.titleTV.setTextColor(Color.parseColor("#FFA222"))
            } else {
                holder.itemView.titleTV.setTextColor(Color.parseColor("#333333"))
            }
            holder.itemView.titleTV.text = playItem.name
            // Reset on every bind so a recycled row reports the item now at this position.
            holder.itemView.setOnClickListener {
                listener.onPlayItemSelected(playItem)
            }
            // Hides the divider under the last row only.
            holder.itemView.lineV.visibility = if (position == playList.size - 1) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    override fun getItemCount(): Int = playList.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
