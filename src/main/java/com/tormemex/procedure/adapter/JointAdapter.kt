/*
 * Shows a list of CommodityJointBean.Joint items as rows with a cover image, a name, a current
 * price and a struck-through price, plus a checkbox that sets each item's isLocalSelect flag. The
 * adapter writes selections straight back into the items of the list it was given, so the caller
 * learns the choices by reading its own list. Row taps and checkbox changes go out through
 * OnItemClickListener: onItemClick gets the tapped item, while onCheckChange only signals that
 * some flag changed.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.utils.PicUtils
import com.tormemex.procedure.model.CommodityJointBean

class JointAdapter constructor(private val mContext: Context, private val mList: List<CommodityJointBean.Joint>, private val mListener: OnItemClickListener) :
    RecyclerView.Adapter<JointAdapter.ViewHolder>() {
    companion object {
        private val TAG = JointAdapter::class.java.simpleName
    }

    /**
     * Built in onCreateViewHolder, which always runs for a holder before it is bound, so
     * onBindViewHolder can use it; every new holder rebuilds it.
     */
    private lateinit var requestOptions: RequestOptions

    class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_joint, parent, false)
        requestOptions = PicUtils.getRoundedCornersAndCenterCropOpt(mContext, 4)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (mList.isNotEmpty()) {
            val courseBean = mList[position]
            // Loads the smaller cover from PicUtils.smallerPic with rounded-corner, center-crop
            // options.
            Glide.with(mContext).load(PicUtils.smallerPic(courseBean.cover)).apply(requestOptions).into(holder.itemView.findViewById<ImageView>(R.id.proCoverIV))
            holder.itemView.findViewById<TextView>(R.id.nameTV).text = courseBean.name
            holder.itemView.findViewById<TextView>(R.id.eventPriceTV).text = "¥ " + courseBean.cjPrice
            holder.itemView.findViewById<TextView>(R.id.priceTV).text = "¥ " + courseBean.price
            holder.itemView.findViewById<TextView>(R.id.priceTV).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            holder.itemView.setOnClickListener {
                mListener.onItemClick(courseBean)
            }
            // Set before isChecked below, so a recycled box whose state differs from this item's
            // runs this item's listener, updating text, colour and the host.
            holder.itemView.findViewById<CheckBox>(R.id.checkBox).setOnCheckedChangeListener { buttonView, isChecked ->
                courseBean.isLocalSelect = isChecked
                if (isChecked) {
                    holder.itemView.findViewById<CheckBox>(R.id.checkBox).setTextColor(Color.parseColor("#333333"))
                    holder.itemView.findViewById<CheckBox>(R.id.checkBox).text = "已加购"

                } else {
                    holder.itemView.findViewById<CheckBox>(R.id.checkBox).setTextColor(Color.parseColor("#ffffff"))
                    holder.itemView.findViewById<CheckBox>(R.id.checkBox).text = "+ 加购"
                }
                // Passes no item, so the host must scan mList for isLocalSelect to find the
                // selection.
                mListener.onCheckChange()
            }
            // A recycled row shows this item's choice (the listener above updates its text when it changes).
            holder.itemView.findViewById<CheckBox>(R.id.checkBox).isChecked = courseBean.isLocalSelect
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    interface OnItemClickListener {
        fun onItemClick(item: CommodityJointBean.Joint?)
        fun onCheckChange()
    }

}
