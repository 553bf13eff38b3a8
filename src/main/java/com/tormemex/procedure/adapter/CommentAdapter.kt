/*
 * Binds a list of comments to item_comment rows, each showing an avatar, name, content, time, an
 * official badge and a nested list of child replies. In sort mode only the first three comments
 * are shown. Reply and delete taps on a comment go back to the caller through the constructor
 * callbacks. Tapping a child reply opens SendCommentActivity directly, with the reply target plus
 * this adapter's domain id and type. Child deletions hand the caller the parent position, the
 * child list and the child adapter, so the caller can update both levels.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.utils.AppUtils
import com.tormemex.procedure.commom.utils.UserController
import com.tormemex.procedure.model.CommentBean.Comment
import com.tormemex.procedure.ui.activity.home.course.SendCommentActivity
import kotlinx.android.synthetic.main.item_comment.view.*
import org.jetbrains.anko.startActivity

class CommentAdapter (private val mContext: Context,
                      private val isSortMode: Boolean,
                      private val domainId: String,
                      private val domainType: String,
                      private val mList: List<Comment>,
                      private val onItemClick: (item: Comment) -> Unit,
                      private val onDeleteClick: (item: Comment, position: Int) -> Unit,
                      private val onChildDeleteClick: (item: Comment.Child, position: Int, parentPosition: Int, MutableList<Comment.Child>, adapter: RecyclerView.Adapter<CommentChildAdapter.ViewHolder>) -> Unit
) : RecyclerView.Adapter<CommentAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    companion object {
        private val TAG = CommentAdapter::class.java.simpleName
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false))
    }
    override fun getItemCount(): Int {
        // Sort mode caps the row count at three: 5 comments give 3 rows, and 2 comments give 2
        // rows.
        return if (isSortMode) if (mList.size > 3) 3 else mList.size else mList.size
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (mList.isNotEmpty()) {
            // The divider is hidden on the last visible row, which follows itemCount rather than
            // the list size; in sort mode with 5 comments, row 2 loses its divider.
            holder.itemView.lineV.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
            val item: Comment = mList[position]
            holder.itemView.officialIconTV.visibility = if (item.officialLogo) View.VISIBLE else View.GONE
            // Avatars are cropped to a circle.
            val options: RequestOptions = RequestOptions.circleCropTransform()
            Glide.with(mContext)
                .load(item.avatar)
                .apply(options)
                .into(holder.itemView.avatarIV)
            holder.itemView.nameTV.text = item.userName
            holder.itemView.contentYV.text = item.content
            holder.itemView.timeTV.text = AppUtils.generateTime(item.createdAt)
            holder.itemView.childCommentLL.visibility = if (item.childs.isEmpty()) View.GONE else View.VISIBLE
            if (item.childs.isNotEmpty()) {

                // A new child adapter is created on every bind, so its callbacks capture this
                // row's comment and holder.
                holder.itemView.childCommentRecy.adapter = CommentChildAdapter(mContext, item.childs, {
                    mContext.startActivity<SendCommentActivity>("target_type" to it.targetType,
                        "target_id" to it.targetId.toString(),
                        "parent_id" to it.parentId.toString(),
                        "reply_user_id" to it.userId.toString(),
                        "reply_comment_id" to it.id.toString(),
                        "reply_user_name" to it.userName,
                        "domain_type" to domainType,
                        "domain_id" to domainId)
                }) { bean, index ->
                    onChildDeleteClick.invoke(bean, index, holder.adapterPosition, item.childs, holder.itemView.childCommentRecy.adapter as RecyclerView.Adapter<CommentChildAdapter.ViewHolder>)
                }
            }
            holder.itemView.replyTV.setOnClickListener {
                onItemClick(item)
            }
            // Delete is offered only when the comment's user id, as a string, matches the
            // logged-in user's id.
            holder.itemView.deleteTV.visibility = if (item.userId.toString() == UserController.loginBean.user.id) View.VISIBLE else View.GONE
            holder.itemView.deleteTV.setOnClickListener {
                // adapterPosition is read at click time, so it reflects rows that moved after
                // earlier removals.
                onDeleteClick(item, holder.adapterPosition)
            }
        }
    }
}
