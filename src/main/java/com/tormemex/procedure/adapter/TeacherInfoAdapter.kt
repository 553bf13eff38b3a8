/*
 * Shows a fixed list of TeacherDetailBean.Info entries in RecyclerView rows inflated from
 * item_teacher_info, with one row per entry because getItemCount returns the list size. Each bind
 * writes the subject into subjectTV as plain text and passes the content to the loadWithCss
 * extension on the row's contentWV.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tormemex.procedure.R
import com.tormemex.procedure.model.TeacherDetailBean
import kotlinx.android.synthetic.main.item_teacher_info.view.*
import com.tormemex.procedure.commom.utils.loadWithCss

class TeacherInfoAdapter(private val mContext: Context, private val mList: List<TeacherDetailBean.Info>) : RecyclerView.Adapter<TeacherInfoAdapter.ViewHolder>() {


    companion object {
        private val TAG = TeacherInfoAdapter::class.java.simpleName

    }

    override fun onBindViewHolder(holder: TeacherInfoAdapter.ViewHolder, position: Int) {
        // This check only guards the indexing, since an empty list gives getItemCount 0 and
        // RecyclerView then requests no binds.
        if (!mList.isNullOrEmpty()) {
            val info = mList[position]
            holder?.let {
                it.itemView.subjectTV.text = info.subject
                // The content goes through loadWithCss into contentWV rather than
                // being set as plain text.
                holder.itemView.contentWV.loadWithCss(info.content)
            }
        }
    }


    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeacherInfoAdapter.ViewHolder {
        // Passing false inflates the row without attaching it to parent, which leaves the
        // attaching to RecyclerView.
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_teacher_info, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
