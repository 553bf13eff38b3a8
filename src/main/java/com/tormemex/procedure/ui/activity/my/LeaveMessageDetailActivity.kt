/*
 * Shows one leave message by its "id" extra: title, creation time and content from the detail
 * request. A missing extra is sent as an empty id.
 */
package com.tormemex.procedure.ui.activity.my

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.base.BaseActivity
import kotlinx.android.synthetic.main.activity_leave_message_detail.*

/** A leave message ("ClazzLeave") opened from the message list: extra "id" is the message id. */
class LeaveMessageDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolBar(R.layout.activity_leave_message_detail)
        // The request starts in onCreate, so the text views stay empty until it succeeds.
        httpRequest(apiStores.getMessageDetail(intent.getStringExtra("id") ?: ""), {
            titleTV.text = it.title
            timeTV.text = it.createdAt
            contentTV.text = it.content
        })
    }

    override fun initToolBar(
        toolbar: Toolbar?,
        toolbarTitleTV: TextView?,
        toolbarRightTV: TextView?,
        toolbarRightIV: ImageView?
    ) {
        super.initToolBar(toolbar, toolbarTitleTV, toolbarRightTV, toolbarRightIV)
        // Sets the toolbar title after the base setup.
        toolbarTitleTV?.text = "请假详情"
    }
}
