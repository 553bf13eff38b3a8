/*
 * Binds recommended commodities with a reduced, rounded cover, a name and a price, and passes a
 * tapped item to onClick.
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
import com.tormemex.procedure.model.LessonDetailBean

/** The commodities recommended beside a live lesson. */
class RecommendAdapter(private val mContext: Context, private val list: List<LessonDetailBean.Recommend>,
                       private val onClick: (LessonDetailBean.Recommend) -> Unit) : RecyclerView.Adapter<RecommendAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recommend, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        Glide.with(mContext).load(PicUtils.smallerPic(item.cover)).apply(PicUtils.getRoundedCornersAndCenterCropOpt(mContext, 4))
            .into(holder.itemView.findViewById<ImageView>(R.id.coverIV))
        holder.itemView.findViewById<TextView>(R.id.nameTV).text = item.name
        /**
         * The price always gets "¥" plus its string form; there is no free label here, so a zero
         * price still shows a figure.
         */
        holder.itemView.findViewById<TextView>(R.id.priceTV).text = "¥${item.price}"
        /**
         * Set on each bind, so a recycled row reports its current item.
         */
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount() = list.size
}
