/*
 * Binds live classes with a reduced, rounded cover, the name and a status line, and hands a tapped
 * class to onItemClick.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.utils.PicUtils
import com.tormemex.procedure.model.MainBean

/** Live classes: cover, name and state (on air, replay, or the start time). */
class LiveAdapter(
    private val mContext: Context,
    private val mList: List<MainBean.HomeColumn.Live>,
    private val onItemClick: (MainBean.HomeColumn.Live) -> Unit
) : RecyclerView.Adapter<LiveAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_live, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val live = mList[position]
        Glide.with(mContext).load(PicUtils.smallerPic(live.cover)).apply(PicUtils.getRoundedCornersAndCenterCropOpt(mContext, 4))
            .into(holder.itemView.findViewById<ImageView>(R.id.coverIV))
        holder.itemView.findViewById<TextView>(R.id.nameTV).text = live.name
        /**
         * "living" shows "直播中" (on air) and "stop" shows "回放" (replay); any other status, null
         * included, shows startAt as sent, or nothing when startAt is null.
         */
        holder.itemView.findViewById<TextView>(R.id.liveStatusTV).text = when (live.liveStatus) {
            "living" -> "直播中"
            "stop" -> "回放"
            else -> live.startAt ?: ""
        }
        /**
         * Set on each bind, so a recycled row passes its current class.
         */
        holder.itemView.setOnClickListener { onItemClick(live) }
    }

    override fun getItemCount(): Int = mList.size
}
