/*
 * Shows teachers as grid cells with a circle-cropped avatar, a name and the first tag, and passes
 * the tapped teacher to the listener lambda. Each bind loads the avatar with Glide, or a bundled
 * image when the teacher has no avatar. It also places the avatar left, centre or right by
 * position modulo 3, and shows at most six cells when limited is set.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tormemex.procedure.R
import com.tormemex.procedure.model.MainBean
import kotlinx.android.synthetic.main.item_home_teacher_grid.view.*
import com.tormemex.procedure.commom.utils.PicUtils
import com.tormemex.procedure.commom.utils.dp2px

class HomeTeacherGridAdapter(mContext: Context, mList: List<MainBean.HomeColumn.Mapping.Course.Teacher>, limited: Boolean, mListener: (MainBean.HomeColumn.Mapping.Course.Teacher) -> Unit) : RecyclerView.Adapter<HomeTeacherGridAdapter.ViewHolder>() {
    companion object {
        private const val TAG = "HomeTeacherGridAdapter"
    }

    private val context: Context
    private val items: List<MainBean.HomeColumn.Mapping.Course.Teacher>
    /**
     * When true, getItemCount caps the count at six.
     */
    private val limited: Boolean
    private val listener: (MainBean.HomeColumn.Mapping.Course.Teacher) -> Unit

    init {
        this.context = mContext
        this.items = mList
        this.limited = limited
        this.listener = mListener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An empty list yields a count of zero, so this bind branch is only skipped when nothing
        // should be bound anyway.
        if (items.isNotEmpty()){
            val item = items[position]
            Glide.with(context)
                    .load(if (item.avatar.isNullOrEmpty()) R.mipmap.icon_defult else PicUtils.smallerPic(item.avatar))
                    .apply(RequestOptions().circleCrop())
                    .into(holder.itemView.teacherAvatarIV)

            // New 100dp square params are built on every bind, so alignment rules from the view's
            // previous position never carry over.
            val layoutParams = RelativeLayout.LayoutParams(context.dp2px(100f), context.dp2px(100f))
            for (rule in layoutParams.rules) {
                layoutParams.removeRule(rule)
            }
            // align the avatar left, centre or right according to its column
            when (position % 3) {
                // Example: position 4 gives 4 % 3 = 1, so its avatar is centred.
                0 -> layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                1 -> layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                2 -> layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
            holder.itemView.teacherAvatarIV.layoutParams = layoutParams


            holder.itemView.teacherNameTV.text = item.name
            // Clearing the tag text when there are no tags keeps a recycled view from showing the
            // previous teacher's tag.
            if (item.tags.isNotEmpty()){
                holder.itemView.teacherTagTV.text = "# ${item.tags[0].name}"
            } else {
                holder.itemView.teacherTagTV.text = ""
            }

            // The lambda captures the item bound here, so a tap reports this position's teacher.
            holder.itemView.setOnClickListener { listener(item) }
        }

    }

    override fun getItemCount(): Int {
        // Example: 9 teachers with limited true give 6, with limited false give 9; 4 teachers give
        // 4 either way.
        return if (items.size > 6 && limited) {
            6
        } else {
            items.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_home_teacher_grid, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
