/*
 * Shows a home screen as a vertical list of columns. Every column uses one shared row layout, and
 * the row's nested RecyclerView is set up again on each bind based on the column's type and, for
 * commodity columns, its style. onBindViewHolder fills the header texts, removes decorations and
 * the header click listener left from the row's previous use, then installs a layout manager,
 * spacing decoration, child adapter and tap callbacks. loadCommodity picks the commodity layout,
 * and child taps open course, teacher or commodity-list screens.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.decoration.RecycleViewDivider
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.utils.dp2px
import com.tormemex.procedure.commom.utils.go2CourseByType
import com.tormemex.procedure.commom.widget.GridSpacingItemDecoration
import com.tormemex.procedure.commom.widget.OffsetItemDecoration
import com.tormemex.procedure.model.MainBean
import com.tormemex.procedure.ui.activity.home.HomeMoreCommoditiesActivity
import com.tormemex.procedure.ui.activity.home.HomeMoreLiveActivity
import com.tormemex.procedure.ui.activity.home.HomeMoreTeacherActivity
import com.tormemex.procedure.ui.activity.home.commodity.CommodityListActivity
import com.tormemex.procedure.ui.activity.home.course.FamousTeacherActivity
import kotlinx.android.synthetic.main.item_home.view.*
import org.jetbrains.anko.startActivity

class HomeAdapter(private val mContext: Context, private val mList: List<MainBean.HomeColumn>): RecyclerView.Adapter<HomeAdapter.ViewHolder>() {
    companion object {
        private val TAG = HomeAdapter::class.java.simpleName
    }
    /**
     * Holds no view references; the bind code reaches child views through the synthetic accessors
     * on itemView.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.item_home, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (mList.isEmpty()) return

        val column = mList[position]
        holder.itemView.titleTv.text = column.title
        holder.itemView.introductionTV.text = column.subtitle
        // addItemDecoration adds to the existing decorations, so without this step a row recycled
        // from a teacher column into a live column would stack the 30dp grid spacing on top of the
        // 10dp offset.
        clearAllItemDecoration(holder.itemView.contentRecy)
        // Lesson columns set no header listener, so this reset stops them from inheriting a "more"
        // navigation from a previous column.
        holder.itemView.titleRL.setOnClickListener(null)
        // A null or empty style becomes "", which matches no branch in loadCommodity, so that
        // commodity column gets no new adapter.
        val style: String = if (column.style.isNullOrEmpty()) "" else column.style

        when(column.type) {
            "commodity" -> {
                holder.itemView.moreTV.visibility = View.VISIBLE
                loadCommodity(style, holder, column)
                holder.itemView.titleRL.setOnClickListener {
                    mContext.startActivity<HomeMoreCommoditiesActivity>("id" to column.id.toString(), "title" to column.title)
                }
            }
            "lesson" -> {
                // INVISIBLE rather than GONE keeps the header's layout the same as in the other
                // column types while hiding the "more" hint.
                holder.itemView.moreTV.visibility = View.INVISIBLE
                holder.itemView.contentRecy.layoutManager = LinearLayoutManager(mContext)
                holder.itemView.contentRecy.adapter = LessonAdapter(mContext, column.lesson) { lesson ->
                    go2CourseByType(mContext, lesson.type, lesson.courseId.toString(), lesson.id.toString(), "home", "-1", lesson.liveStatus, lesson.commodityCode ?: "", lesson.liveType ?: "")
                }
            }
            "teacher" -> {
                holder.itemView.moreTV.visibility = View.VISIBLE
                // Three equal columns; the matching decoration below spaces them with 30dp gaps.
                holder.itemView.contentRecy.layoutManager = GridLayoutManager(mContext, 3)
                holder.itemView.contentRecy.addItemDecoration(GridSpacingItemDecoration(3, mContext.dp2px(30f)))
                holder.itemView.contentRecy.adapter = HomeTeacherGridAdapter(mContext, column.teachers, true) { teacher ->
                    mContext.startActivity<FamousTeacherActivity>("id" to teacher.id.toString())
                }
                holder.itemView.titleRL.setOnClickListener {
                    mContext.startActivity<HomeMoreTeacherActivity>("id" to column.id.toString())
                }
            }
            "live" -> {
                holder.itemView.moreTV.visibility = View.VISIBLE
                val manager = GridLayoutManager(mContext, 2)
                // The span lookup replaces the default of one span per item in this two-column
                // grid.
                manager.spanSizeLookup = HeaderSpanSizeLookup()
                holder.itemView.contentRecy.layoutManager = manager
                holder.itemView.contentRecy.addItemDecoration(OffsetItemDecoration(mContext.dp2px(10f)))
                holder.itemView.contentRecy.adapter = LiveAdapter(mContext, column.lives) { live ->
                    mContext.startActivity<CommodityListActivity>("id" to live.id.toString())
                }
                holder.itemView.titleRL.setOnClickListener {
                    mContext.startActivity<HomeMoreLiveActivity>("id" to column.id.toString(), "title" to column.title)
                }
            }
        }

    }

    /**
     * Chooses the nested list's layout for a commodity column. bookshelf and grid both use a
     * three-column grid with 20dp spacing, list uses a plain vertical list, and card adds a
     * vertical gap between items. Every style sends taps to go2CommodityList.
     */
    private fun loadCommodity(style: String?, holder: ViewHolder, column: MainBean.HomeColumn) {
        when(style) {
            "bookshelf" -> {
                holder.itemView.contentRecy.layoutManager = GridLayoutManager(mContext, 3)
                holder.itemView.contentRecy.addItemDecoration(GridSpacingItemDecoration(3, mContext.dp2px(20f)))
                holder.itemView.contentRecy.adapter = BookshelfAdapter(mContext, column.mappings, true) { content ->
                    go2CommodityList(content)
                }
            }
            "grid" -> {
                holder.itemView.contentRecy.layoutManager = GridLayoutManager(mContext, 3)
                holder.itemView.contentRecy.addItemDecoration(GridSpacingItemDecoration(3, mContext.dp2px(20f)))
                holder.itemView.contentRecy.adapter = GridAdapter(mContext, column.mappings, true) { content ->
                    go2CommodityList(content)
                }
            }
            "list" -> {
                holder.itemView.contentRecy.layoutManager = LinearLayoutManager(mContext)
                holder.itemView.contentRecy.adapter = HomeListAdapter(mContext, column.mappings, true) { content ->
                    go2CommodityList(content)
                }
            }
            "card" -> {
                holder.itemView.contentRecy.layoutManager = LinearLayoutManager(mContext)
                // A fully transparent divider 10dp thick works as a vertical gap between cards
                // rather than a visible line.
                holder.itemView.contentRecy.addItemDecoration(RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, mContext.dp2px(10f), Color.parseColor("#00000000")))
                holder.itemView.contentRecy.adapter = CardAdapter(mContext, column.mappings, true) { content ->
                    go2CommodityList(content)
                }
            }
        }
    }

    /**
     * Opens the commodity list for the tapped mapping, passing its id as a string extra.
     */
    private fun go2CommodityList(mapping: MainBean.HomeColumn.Mapping) {
        mContext.startActivity<CommodityListActivity>("id" to mapping.id.toString())
    }

    /**
     * Removes every decoration from the nested list before it is set up again.
     */
    private fun clearAllItemDecoration(view: RecyclerView) {
        if (view.itemDecorationCount > 0) {
            // The count is read once because removing a decoration lowers itemDecorationCount.
            // Index 0 is removed each time since the rest shift down, so with two decorations both
            // passes remove index 0 and none are left.
            val count = view.itemDecorationCount
            for (i in 0 until count) {
                view.removeItemDecorationAt(0)
            }
        }
    }

    /**
     * One row per column; an empty list gives zero rows, so the empty guard in onBindViewHolder is
     * not reached through normal binding.
     */
    override fun getItemCount(): Int {
        return mList.size
    }
}
