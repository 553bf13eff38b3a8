/*
 * Binds a fixed list of StudyBean.Data entries into RecyclerView rows inflated from item_study,
 * one row per entry. onCreateViewHolder inflates a row and sets the shared requestOptions field
 * (rounded corners with argument 4, plus center crop). onBindViewHolder applies those options when
 * Glide loads the cover, so a row must be created before any bind reads the lateinit field. Each
 * bind also fills the name, learner count and lesson progress texts and sends row taps to the
 * supplied OnItemClickListener.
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
import com.tormemex.procedure.model.StudyBean
import kotlinx.android.synthetic.main.item_study.view.*
import com.tormemex.procedure.commom.utils.PicUtils

class StudyAdapter(
    private val mContext: Context,
    private val mList: List<StudyBean.Data>,
    private val mListener: OnItemClickListener) : RecyclerView.Adapter<StudyAdapter.ViewHolder>() {

    companion object {
        private val TAG = StudyAdapter::class.java.simpleName

    }

    private lateinit var requestOptions: RequestOptions


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (mList.isNotEmpty()) {
            var item = mList[position]

            // listCover is used when present, and cover only when listCover is null.
            val coverUrl = PicUtils.smallerPic(item.listCover ?: item.cover)
            Glide.with(mContext).load(coverUrl).apply(requestOptions).into(holder.itemView.coverIV)
            holder.itemView.nameTV.text = item.name
            holder.itemView.buyNumTV.text = item.userCount.toString()+"人在学"
            // For lessonCount 3 and totalLesson 10, the text is the fixed prefix, then 3/10, then
            // the fixed suffix.
            holder.itemView.progressTV.text = "已更新"+item.lessonCount.toString()+"/"+item.totalLesson.toString()+"期"
            // The lambda captures this position's item, and each bind replaces the listener, so a
            // recycled row never reports an earlier item.
            holder.itemView.setOnClickListener {
                mListener.onItemClick(item)
            }
        }

    }

    interface OnItemClickListener {
        fun onItemClick(data: StudyBean.Data)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder = ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_study, parent, false))
        requestOptions = PicUtils.getRoundedCornersAndCenterCropOpt(mContext, 4)
        return viewHolder
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
