/*
 * Sends typed text as a comment or a reply. What it comments on comes from intent extras with the
 * same names as the request fields. On success it posts OnCommentChangeEvent, so open comment
 * lists reload, and closes itself.
 */
package com.tormemex.procedure.ui.activity.home.course

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.event.OnCommentChangeEvent
import kotlinx.android.synthetic.main.activity_send_comment.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

/** Writes a comment on a course or lesson, or a reply to a comment (extras as CommentAdapter and CommentSection pass them). */
class SendCommentActivity : BaseActivity() {
    /**
     * Blocks a second send while a request is in flight. It is set before the request and cleared
     * by either failure callback. It is left set on success because the activity then finishes.
     */
    private var sending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolBar(R.layout.activity_send_comment)
        // Only a non-empty reply name changes the hint to a "reply to" prompt.
        intent.getStringExtra("reply_user_name")?.takeIf { it.isNotEmpty() }?.let { contentET.hint = "回复 $it" }
    }

    override fun initToolBar(toolbar: Toolbar?, titleView: TextView?, rightTextView: TextView?, rightImageView: ImageView?) {
        super.initToolBar(toolbar, titleView, rightTextView, rightImageView)
        titleView?.text = "写评论"
        rightTextView?.text = "发送"
        rightTextView?.setOnClickListener { send() }
    }

    private fun send() {
        val content = contentET.text.toString().trim()
        // Empty or whitespace-only text is rejected before the in-flight check.
        if (content.isEmpty()) {
            toast("请输入评论内容")
            return
        }
        if (sending) return
        sending = true
        val data = HashMap<String, String>()
        data["content"] = content
        // Each key is sent only if its extra is present and non-empty, so absent extras are simply
        // left out of the request.
        listOf("target_type", "target_id", "parent_id", "reply_user_id", "reply_comment_id", "domain_type", "domain_id").forEach { key ->
            intent.getStringExtra(key)?.takeIf { it.isNotEmpty() }?.let { data[key] = it }
        }
        httpRequest(apiStores.sendComment(data), {
            toast("评论成功")
            EventBus.getDefault().post(OnCommentChangeEvent())
            finish()
        }, { sending = false }, { sending = false })
    }
}
