/*
 * Binds teachers into item_teacher_list rows, each showing a circle-cropped avatar, the name and a
 * line of tags, and passes a row's teacher to the listener when the row is tapped. A null or empty
 * avatar falls back to the bundled default image. The Glide options are created on each bind
 * rather than stored on the adapter.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tormemex.procedure.R
import com.tormemex.procedure.model.MainBean
import kotlinx.android.synthetic.main.item_teacher_list.view.*
import com.tormemex.procedure.commom.utils.PicUtils

class FamousTeacherAdapter(private val mContext: Context, private val mList: List<MainBean.HomeColumn.Mapping.Course.Teacher>,
                         private val mListener: (MainBean.HomeColumn.Mapping.Course.Teacher) -> Unit) : RecyclerView.Adapter<FamousTeacherAdapter.ViewHolder>() {
    companion object {
        private val TAG = FamousTeacherAdapter::class.java.simpleName
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (mList.isNotEmpty()) {
            val teacher = mList[position]
            // holder is a non-null type, so this block always runs.
            holder?.let {
                var coverUrl: Any
                if (teacher.avatar.isNullOrEmpty()) {
                    coverUrl = R.mipmap.icon_defult
                } else {
                    coverUrl = PicUtils.smallerPic(teacher.avatar)
                }
                Glide.with(mContext).load(coverUrl).apply(RequestOptions().circleCrop()).into(holder.itemView.teacherAvatarIV)
                holder.itemView.teacherNameTV.text = teacher.name
                // Each tag appends "# name、". For example, the tags A and B give "# A、# B、".
                var tags = ""
                for (tag in teacher.tags) {
                    tags += "# " + tag.name + "、"
                }
                // An empty tag list leaves the string empty and hides the tag view. Otherwise, the
                // substring removes the one trailing separator, turning "# A、# B、" into "# A、# B".
                if (tags.length > 0) {
                    holder.itemView.teacherTagTV.visibility = View.VISIBLE
                    holder.itemView.teacherTagTV.text = tags.substring(0,tags.length-1)
                } else {
                    holder.itemView.teacherTagTV.visibility = View.GONE
                }
                // The listener is rebound on each bind, so a recycled row passes the teacher it
                // currently shows.
                holder.itemView.setOnClickListener {
                    mListener(teacher)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * The view type is ignored because there is only one row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, flag: Int): ViewHolder {
        var viewHolder: ViewHolder
        viewHolder = ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_teacher_list, parent, false))
        return viewHolder
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
