/*
 * Fills course cards in a RecyclerView from a list of mappings. Each card gets a cover image and a
 * teacher avatar loaded with Glide, the course and teacher names, and a price, with a
 * struck-through original price when a discount exists. onCreateViewHolder inflates the card
 * layout and sets the shared image options. onBindViewHolder then fills the views for the entry at
 * that position. A tap on a card passes its mapping to the onItemClick callback.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.utils.PicUtils
import com.tormemex.procedure.model.MainBean

class CardAdapter(private val mContext: Context, private val mList: List<MainBean.HomeColumn.Mapping>,
                  private val shortMode:Boolean,
                  private val onItemClick:(MainBean.HomeColumn.Mapping)->Unit) : RecyclerView.Adapter<CardAdapter.ViewHolder>() {

    companion object{
        private val TAG: String? = CardAdapter::class.java.simpleName;
    }

    /**
     * Set in inflateCardHolder and read in bindCard, so bindCard must not run before any holder
     * has been inflated; each inflation assigns it again with the same corner radius of 4.
     */
    private lateinit var requestOptions:RequestOptions;

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindCard(holder, position);
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return inflateCardHolder(parent,viewType)
    }

    fun inflateCardHolder(parent: ViewGroup, viewType: Int):ViewHolder {
        val itemView: View = LayoutInflater.from(mContext).inflate(R.layout.item_card, parent, false)
        requestOptions = PicUtils.getRoundedCornersAndCenterCropOpt(mContext,4)
        return ViewHolder(itemView);
    }

    fun bindCard(holder: ViewHolder, position: Int) {
        if (mList.isNotEmpty()){
            val mapping = mList.get(position);
            val listCover: String? = mapping.course?.listCover
            // Fall back to the regular cover when no list cover is set
            val coverPath = if (listCover.isNullOrEmpty()) mapping.course?.cover else mapping.course?.listCover
            val imgUrl = PicUtils.smallerPic(coverPath)
            Glide.with(mContext).load(imgUrl).apply(requestOptions)
                .into(holder.itemView.findViewById<ImageView>(R.id.imgIV));

            // Only a type equal to "video" shows the tag; any other value, or a null course, hides
            // it.
            holder.itemView.findViewById<ImageView>(R.id.videoTagIV).visibility =
                if (mapping.course?.type== "video")View.VISIBLE else View.GONE
            // Only the first teacher is shown. A null or empty teacher list blanks the name, which
            // keeps a recycled view from showing the previous card's name.
            mapping.course?.teacher?.let {
                if (it.isNotEmpty()){
                    val teacherInfo = it[0]
                    Glide.with(mContext).load(teacherInfo.avatar)
                        .into(holder.itemView.findViewById<ImageView>(R.id.teacherAvatarIV))
                    // A mapping with id 105 still loads the avatar but shows no teacher name.
                    if (mapping.id==105){
                        holder.itemView.findViewById<TextView>(R.id.teacherNameTV).text = ""
                    }else{
                        holder.itemView.findViewById<TextView>(R.id.teacherNameTV).text = teacherInfo.name
                    }
                }else{
                    holder.itemView.findViewById<TextView>(R.id.teacherNameTV).text =""
                }
            }?:let {
                holder.itemView.findViewById<TextView>(R.id.teacherNameTV).text =""
            }
            holder.itemView.findViewById<TextView>(R.id.nameTV).text = mapping.name
            val paint = holder.itemView.findViewById<TextView>(R.id.originalPriceTV).paint
            // The flags are assigned outright rather than added to, so the original price is
            // always drawn struck through.
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            if (mapping.discountPrice!=null){
                holder.itemView.findViewById<TextView>(R.id.priceTV).text = "¥"+mapping.discountPrice
                holder.itemView.findViewById<TextView>(R.id.originalPriceTV).text = "¥"+mapping.price
                holder.itemView.findViewById<TextView>(R.id.originalPriceTV).visibility = View.VISIBLE
            }else{
                // With no discount, a price of 0.0 shows nothing, while 99.0 shows "¥99.0".
                holder.itemView.findViewById<TextView>(R.id.priceTV).text = if (mapping.price == 0.0) "" else  "¥"+mapping.price
                holder.itemView.findViewById<TextView>(R.id.originalPriceTV).visibility = View.GONE
            }
            holder.itemView.setOnClickListener {
                onItemClick.invoke(mapping)
            }
        }
    }

    override fun getItemCount(): Int {
        var cardCount = 0;
        // In short mode ten items give 3 cards, but two items still give 2, since lists of three
        // or fewer are never capped.
        if (mList.size>3&&shortMode){
           cardCount = 3;
        }else{
            cardCount = mList.size;
        }
        return cardCount;
    }
}
