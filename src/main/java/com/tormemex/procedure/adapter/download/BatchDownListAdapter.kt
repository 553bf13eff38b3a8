/*
 * Binds lessons for batch downloading: only lessons with an empty downloadStatus can be ticked,
 * each tick is stored in isSelect and reported to onSelectChange, and an optional per-row button
 * starts a single download.
 */
package com.tormemex.procedure.adapter.download

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.R
import com.tormemex.procedure.model.LessonBean

/**
 * Lessons to tick (`isSelect`) for a batch job; a lesson whose `downloadStatus` is set ("complete", "waiting") cannot be ticked.
 * With [onDownload] a row also has its own download button.
 */
class BatchDownListAdapter(
    private val mContext: Context,
    private val mList: List<LessonBean>,
    private val onItemClick: (LessonBean) -> Unit,
    private val onDownload: ((LessonBean) -> Unit)?,
    private val onSelectChange: (LessonBean) -> Unit
) : RecyclerView.Adapter<BatchDownListAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_batch_download, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val lesson = mList[position]
        /**
         * Any non-empty status locks the row, including values other than "complete" and
         * "waiting", which show a blank state text.
         */
        val free = lesson.downloadStatus.isEmpty()
        holder.itemView.findViewById<TextView>(R.id.sortTV).text = lesson.sort.toString()
        holder.itemView.findViewById<TextView>(R.id.nameTV).text = lesson.name
        holder.itemView.findViewById<TextView>(R.id.stateTV).text = when (lesson.downloadStatus) {
            "complete" -> "已下载"
            "waiting" -> "下载中"
            else -> ""
        }
        val checkBox = holder.itemView.findViewById<CheckBox>(R.id.selectCB)
        /**
         * The listener is removed first; otherwise setting isChecked on a recycled box would fire
         * the previous lesson's listener and change its isSelect.
         */
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isEnabled = free
        /**
         * A locked lesson shows unticked even while its isSelect is still true, because isSelect
         * is not cleared here.
         */
        checkBox.isChecked = free && lesson.isSelect
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            lesson.isSelect = isChecked
            onSelectChange(lesson)
        }
        val downloadIV = holder.itemView.findViewById<ImageView>(R.id.downloadIV)
        downloadIV.visibility = if (onDownload != null && free) View.VISIBLE else View.GONE
        downloadIV.setOnClickListener {
            // Marked waiting and unticked before onDownload runs; onSelectChange then lets the
            // caller recount, and notifyItemChanged rebinds the row as locked, using the position
            // captured at bind.
            lesson.downloadStatus = "waiting"
            lesson.isSelect = false
            onDownload?.invoke(lesson)
            onSelectChange(lesson)
            notifyItemChanged(position)
        }
        holder.itemView.setOnClickListener {
            onItemClick(lesson)
            // Toggling the box fires its listener, so a row tap updates isSelect and calls
            // onSelectChange just as a direct tick does; on locked rows only onItemClick runs.
            if (checkBox.isEnabled) checkBox.isChecked = !checkBox.isChecked
        }
    }

    override fun getItemCount(): Int = mList.size
}
