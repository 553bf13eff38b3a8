/*
 * Wraps one comment list behind a RecyclerView and an empty-state view. load refetches the
 * comments into a list the adapter keeps, so later loads only notify the adapter. write opens
 * SendCommentActivity. delete asks for confirmation, deletes and then calls load again.
 */
package com.tormemex.procedure.ui.activity.home.course

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.adapter.CommentAdapter
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.utils.showConfirmDialog
import com.tormemex.procedure.model.CommentBean
import org.jetbrains.anko.startActivity

/** The comments of one course or lesson on a screen: listing, writing, replying and deleting one's own. */
class CommentSection(private val activity: BaseActivity,
                     private val recy: RecyclerView,
                     private val emptyView: View,
                     private val targetType: String,
                     private val targetId: String,
                     private val domainType: String,
                     private val domainId: String) {
    /**
     * The same list instance is handed to CommentAdapter once, so it is cleared and refilled
     * rather than replaced.
     */
    private val comments = ArrayList<CommentBean.Comment>()

    fun load() {
        activity.httpRequest(activity.apiStores.getComments(targetId, targetType), {
            comments.clear()
            comments.addAll(it.data)
            emptyView.visibility = if (comments.isEmpty()) View.VISIBLE else View.GONE
            if (recy.adapter == null) {
                // Tapping a comment starts a reply to it; both delete callbacks pass the id of the
                // tapped comment or child to delete.
                recy.adapter = CommentAdapter(activity, false, domainId, domainType, comments, { item -> write(item) },
                    { item, _ -> delete(item.id) }) { child, _, _, _, _ -> delete(child.id) }
            } else {
                recy.adapter?.notifyDataSetChanged()
            }
        }, CourseListErrorHandler, CourseListEmptyAction)
    }

    /** Opens the editor: a new comment, or a reply to [replyTo]. */
    fun write(replyTo: CommentBean.Comment? = null) {
        // A new comment sends parent_id "0" and null reply extras. A reply to comment 42 by user 7
        // sends parent_id and reply_comment_id "42" and reply_user_id "7".
        activity.startActivity<SendCommentActivity>("target_type" to targetType,
            "target_id" to targetId,
            "parent_id" to (replyTo?.id ?: 0).toString(),
            "reply_user_id" to replyTo?.userId?.toString(),
            "reply_comment_id" to replyTo?.id?.toString(),
            "reply_user_name" to replyTo?.userName,
            "domain_type" to domainType,
            "domain_id" to domainId)
    }

    private fun delete(commentId: Int) {
        showConfirmDialog(activity, "确定删除这条评论吗？") { dialog ->
            dialog.dismiss()
            activity.httpRequest(activity.apiStores.deleteComment(commentId.toString()), { load() },
                CourseListSecondErrorHandler, EmptyAction)
        }
    }
}
