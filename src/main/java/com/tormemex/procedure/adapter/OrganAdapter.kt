/*
 * Binds organisations with a logo and name and hands a tapped one to mClickCallback; a null list
 * shows as empty.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.utils.PicUtils
import com.tormemex.procedure.model.LoginBean
import kotlinx.android.synthetic.main.item_organ.view.*

class OrganAdapter(private val mContext: Context, private val mList: List<LoginBean.Org>?,
                   private val mClickCallback: (LoginBean.Org) -> Unit) : RecyclerView.Adapter<OrganAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_organ, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The !! holds because a null list reports 0 items, so no row is ever bound for it.
        val org = mList!![position]
        // The logo URL is loaded as given, not through smallerPic, and with a corner value of 2
        // rather than 4.
        Glide.with(mContext).load(org.orgLogo).apply(PicUtils.getRoundedCornersAndCenterCropOpt(mContext, 2))
            .into(holder.itemView.organLogoIV)
        holder.itemView.organNameTV.text = org.orgName
        holder.itemView.setOnClickListener { mClickCallback(org) }
    }

    override fun getItemCount() = mList?.size ?: 0

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
