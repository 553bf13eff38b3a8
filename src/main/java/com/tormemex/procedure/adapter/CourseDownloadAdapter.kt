/*
 * Binds downloaded courses and looks up each row's size and lesson-count text off the main thread.
 * The info view's tag carries the course id, so a late result is dropped once the row has been
 * rebound to another course. Deletion is confirmed first and then handed to onDelete, and the
 * adapter leaves its list to the caller.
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
import com.tormemex.procedure.MyApp
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.utils.PicUtils
import com.tormemex.procedure.commom.utils.showConfirmDialog
import com.tormemex.procedure.model.CourseBean
import org.jetbrains.anko.doAsync

/** Downloaded courses: cover, name, size and lesson count; a tap opens the course, the bin deletes it after a confirm. */
class CourseDownloadAdapter(
    private val mContext: Context,
    private val mList: List<CourseBean>,
    private val onItemClick: (CourseBean) -> Unit,
    private val onDelete: (CourseBean) -> Unit
) : RecyclerView.Adapter<CourseDownloadAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_course_download, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val course = mList[position]
        /**
         * The elvis falls back only on null, so an empty listCover is loaded as is instead of
         * cover.
         */
        Glide.with(mContext).load(course.listCover ?: course.cover)
            .apply(PicUtils.getRoundedCornersAndCenterCropOpt(mContext, 4))
            .into(holder.itemView.findViewById<ImageView>(R.id.coverIV))
        holder.itemView.findViewById<TextView>(R.id.nameTV).text = course.name
        val infoTV = holder.itemView.findViewById<TextView>(R.id.infoTV)
        infoTV.tag = course.id
        /**
         * Cleared so a recycled row does not show the previous course's info while the lookup
         * runs.
         */
        infoTV.text = ""
        doAsync {
            val info = MyApp.instance.dataRepository.findSizeInfoById(course.id)
            // The result is posted back to the view's thread and written only if the tag still
            // holds this course's id.
            infoTV.post { if (infoTV.tag == course.id) infoTV.text = info }
        }
        holder.itemView.setOnClickListener { onItemClick(course) }
        holder.itemView.findViewById<ImageView>(R.id.deleteIV).setOnClickListener {
            showConfirmDialog(mContext, "确定删除《${course.name}》的全部下载？") {
                // The dialog is dismissed before onDelete runs.
                it.dismiss()
                onDelete(course)
            }
        }
    }

    override fun getItemCount(): Int = mList.size
}
