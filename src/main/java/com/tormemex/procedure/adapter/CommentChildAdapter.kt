/*
 * Binds a comment's replies: a row shows who replied to whom and the text, a row tap goes to
 * onItemClick, and the delete view, shown only on the logged-in user's replies, reports the reply
 * and its position to onDeleteClick while the adapter leaves mList unchanged.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.utils.UserController
import com.tormemex.procedure.model.CommentBean.Comment
import kotlinx.android.synthetic.main.item_comment_child.view.*

/** Replies under one comment: a tap replies to the reply, the delete view removes one's own. */
class CommentChildAdapter(private val mContext: Context,
                          private val mList: MutableList<Comment.Child>,
                          private val onItemClick: (item: Comment.Child) -> Unit,
                          private val onDeleteClick: (item: Comment.Child, position: Int) -> Unit
) : RecyclerView.Adapter<CommentChildAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_comment_child, parent, false))
    }

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mList[position]
        // With no replyUserName the label is "A：", otherwise "A 回复 B：", both ending in a
        // full-width colon.
        holder.itemView.nameTV.text = if (item.replyUserName.isNullOrEmpty()) "${item.userName}：" else "${item.userName} 回复 ${item.replyUserName}："
        holder.itemView.contentTV.text = item.content
        holder.itemView.setOnClickListener { onItemClick(item) }
        // userId is compared through its string form, so a userId of 42 matches a logged-in id of
        // "42".
        holder.itemView.deleteTV.visibility = if (item.userId.toString() == UserController.loginBean.user.id) View.VISIBLE else View.GONE
        // adapterPosition is read at tap time, so it reflects removals since the bind, and it is
        // -1 once the row no longer maps to an item.
        holder.itemView.deleteTV.setOnClickListener { onDeleteClick(item, holder.adapterPosition) }
    }
}
