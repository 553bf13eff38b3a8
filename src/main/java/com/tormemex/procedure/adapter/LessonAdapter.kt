/*
 * Binds a home column's lessons: each row loads a reduced, rounded cover and shows a kind label
 * taken from the type and, for live lessons, the live status; a tap passes the lesson to
 * onItemClick.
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

/** A home column's lessons: cover, name and kind; a tap hands the lesson to the caller. */
class LessonAdapter(
    private val mContext: Context,
    private val mList: List<MainBean.HomeColumn.Lesson>,
    private val onItemClick: (MainBean.HomeColumn.Lesson) -> Unit
) : RecyclerView.Adapter<LessonAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_lesson, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val lesson = mList[position]
        Glide.with(mContext).load(PicUtils.smallerPic(lesson.cover)).apply(PicUtils.getRoundedCornersAndCenterCropOpt(mContext, 4))
            .into(holder.itemView.findViewById<ImageView>(R.id.coverIV))
        holder.itemView.findViewById<TextView>(R.id.nameTV).text = lesson.name
        /**
         * Live lessons read "直播回放" (replay) only when liveStatus is "stop" and "直播" otherwise;
         * audio, video and img get their own labels, and any other type, null included, falls to
         * "图文".
         */
        holder.itemView.findViewById<TextView>(R.id.typeTV).text = when (lesson.type) {
            "live" -> if (lesson.liveStatus == "stop") "直播回放" else "直播"
            "audio" -> "音频"
            "video" -> "视频"
            "img" -> "图片"
            else -> "图文"
        }
        /**
         * Set on each bind, so a recycled row passes its current lesson.
         */
        holder.itemView.setOnClickListener { onItemClick(lesson) }
    }

    override fun getItemCount(): Int = mList.size
}
