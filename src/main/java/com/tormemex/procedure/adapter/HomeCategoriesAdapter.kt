/*
 * Shows home categories in a RecyclerView as cells with an icon and a name, and reports a tap on a
 * cell to the listener with that category. onCreateViewHolder and onBindViewHolder delegate to
 * public helpers that inflate and fill the cell. The cast in onBindViewHolder holds because every
 * holder here comes from createItemViewHolder. The item count follows the list size.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.tormemex.procedure.R
import com.tormemex.procedure.model.HomeCategoriesBean

class HomeCategoriesAdapter(
    private val context: Context,
    private val categories: List<HomeCategoriesBean>,
private val  listener: CategoryClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private val TAG = HomeCategoriesBean::class.java.simpleName
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType) // 创建 ViewHolder
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The cell is inflated against the parent for its layout params, but it is not attached,
        // because RecyclerView adds it itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_home_categories, parent, false)
        return ViewHolder(view) // 返回 ViewHolder
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        // An empty list already yields a count of 0, so this guard only skips the indexing when
        // bind is reached anyway.
        if (categories.isNotEmpty()) {
            val category=categories[position]
            Glide.with(context).load(category.iconUrl).into(holder.itemView.findViewById<ImageView>(R.id.imgIV))
            holder.itemView.findViewById<TextView>(R.id.nameTV).text=category.name
            // The click listener is set again on every bind, so a recycled holder reports the
            // category it currently shows, not an earlier one.
            holder.itemView.setOnClickListener {
              listener.onCategoryClick(category)
            }
        }
    }

    override fun getItemCount(): Int {
        return categories.size
    }
    interface CategoryClickListener {
        fun onCategoryClick(item: HomeCategoriesBean)
    }
}
