/*
 * Shows lessons in a RecyclerView, one item_course_list row per LessonBean, and passes taps on
 * unlocked lessons to the caller through CourseItemClickListener. The adapter keeps the caller's
 * MutableList itself, so later changes to that list appear only after the caller notifies the
 * adapter. Lock state, progress and the free flag each change how a row looks.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.tormemex.procedure.R
import com.tormemex.procedure.model.LessonBean

class CourseListAdapter(private val mContext: Context, private val mList: MutableList<LessonBean>, private val mListener: CourseItemClickListener) : RecyclerView.Adapter<CourseListAdapter.ViewHolder>() {
    companion object {
        private val TAG = "CourseListAdapter"
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    interface CourseItemClickListener {
        fun onItemClick(lesson: LessonBean)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_course_list, parent, false))
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Each bind looks up every child view by id again, since ViewHolder caches nothing. Every
     * property is set in every branch because a recycled row keeps whatever the previous lesson
     * set.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (mList.isNotEmpty()) {
            var lesson = mList[position]

            holder.itemView.findViewById<ImageView>(R.id.videoIV).visibility = if (lesson.type == "video") View.VISIBLE else  View.GONE
            holder.itemView.findViewById<TextView>(R.id.sortTV).text = lesson.sort.toString()
            holder.itemView.findViewById<TextView>(R.id.nameTV).text = lesson.name
            // Locked lessons get grey name text and unlocked ones get opaque dark grey.
            holder.itemView.findViewById<TextView>(R.id.nameTV).setTextColor(Color.parseColor(if(lesson.lock) "#BBBBBB" else "#ff333333"))
            var progressText:String
            var progressColor:String
            // Only a finishRate of exactly 0 shows the grey not-studied label. Any other value,
            // such as 45, shows "已听 45 %" in orange.
            if (lesson.finishRate == 0) {
                progressText = "未学习"
                progressColor = "#BBBBBB"
            } else {
                progressText = "已听 ${lesson.finishRate} %"
                progressColor = "#FFA222"
            }
            // Any nonzero isFree shows the free badge.
            holder.itemView.findViewById<TextView>(R.id.freeTV).visibility = if (lesson.isFree != 0) View.VISIBLE else View.GONE
            holder.itemView.findViewById<TextView>(R.id.progressTV).text =progressText
            holder.itemView.findViewById<TextView>(R.id.progressTV).setTextColor(Color.parseColor(progressColor))

            // Locked rows still get a listener so that a recycled row from an unlocked lesson does
            // not keep its old callback. The shared listener ignores the tap.
            if (lesson.lock) {
                holder.itemView.setOnClickListener(EmptyClickListener)
            } else {
                // The lambda captures this LessonBean object, so a tap reports the lesson bound
                // here.
                holder.itemView.setOnClickListener {
                    mListener.onItemClick(lesson)
                }
            }
        }
    }
}
