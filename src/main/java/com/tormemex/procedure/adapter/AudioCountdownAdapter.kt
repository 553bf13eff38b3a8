/*
 * Lists countdown choices in minutes as tappable rows and highlights the one equal to the value
 * passed in. The highlight comes only from the constructor value. A tap does not move it; it only
 * reports the chosen value to the listener.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tormemex.procedure.R
import kotlinx.android.synthetic.main.item_audio_countdown.view.*

class AudioCountdownAdapter(
        private val context: Context,
        private val countdownOptions: List<Int>,
        private val currentCountdown: Int,
        private val listener: OnCountdownSelectedListener
) : RecyclerView.Adapter<AudioCountdownAdapter.ViewHolder>() {

    companion object {
        private val TAG = "AudioCountdownAdapter"
    }

    interface OnCountdownSelectedListener {
        fun onCountdownSelected(countdown: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_audio_countdown, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (countdownOptions.isNotEmpty()) {
            val countdown = countdownOptions[position]
            // Orange marks the option matching currentCountdown; all others are dark gray, which
            // also resets recycled rows.
            if (countdown == currentCountdown) {
                holder.itemView.titleTV.setTextColor(Color.parseColor("#FFA222"))
            } else {
                holder.itemView.titleTV.setTextColor(Color.parseColor("#333333"))
            }
            // -1 means no countdown and shows "不开启" (off). Any other value, e.g. 30, shows "30分钟"
            // (30 minutes).
            if (countdown == -1) {
                holder.itemView.titleTV.text = "不开启"
            } else {
                holder.itemView.titleTV.text = "${countdown}分钟"
            }
            // Reset on every bind so a recycled row reports the value now at this position.
            holder.itemView.setOnClickListener {
                listener.onCountdownSelected(countdown)
            }
            // Hides the divider under the last row only.
            holder.itemView.lineV.visibility = if (position == countdownOptions.size - 1) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    override fun getItemCount(): Int = countdownOptions.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
