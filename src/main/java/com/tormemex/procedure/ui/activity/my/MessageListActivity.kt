/*
 * Shows a paged list of messages from the API and opens a different screen for each tapped
 * message, chosen by its target type. The base pager activity is given two hooks: getFlowable
 * supplies each page, and getAdapter builds an adapter over the shared itemList. The adapter's
 * click callback does the routing and passes ids to the next screen as strings under the key "id".
 */
package com.tormemex.procedure.ui.activity.my

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.R
import com.tormemex.procedure.adapter.MessageListAdapter
import com.tormemex.procedure.commom.base.BasePagerActivity
import com.tormemex.procedure.commom.retrofit.BaseRespondBean
import com.tormemex.procedure.commom.utils.go2CourseByType
import com.tormemex.procedure.model.BasePagerBean
import com.tormemex.procedure.model.MessageBean
import com.tormemex.procedure.ui.activity.home.commodity.CommodityListActivity
import com.tormemex.procedure.ui.activity.home.course.CourseListActivity
import io.reactivex.Flowable
import org.jetbrains.anko.startActivity

class MessageListActivity : BasePagerActivity<MessageBean>() {
    /**
     * Each page request goes to apiStores.getMessages with the index unchanged.
     */
    override fun getFlowable(pageIndex: Int): Flowable<BaseRespondBean<BasePagerBean<MessageBean>>> {
        return apiStores.getMessages(pageIndex)
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        // Turning off change animations on DefaultItemAnimator makes an item update redraw the row
        // in place instead of cross-fading it.
        val itemAnimator = findViewById<RecyclerView>(R.id.recyclerView).itemAnimator as DefaultItemAnimator
        itemAnimator.setSupportsChangeAnimations(false)
        return MessageListAdapter(this, itemList) {
            // Message types that match no branch here, and comment types that match no inner
            // branch, are ignored on tap.
            when (it.targetType) {
                "Comment" -> {
                    when (it.commentType) {
                        "course" -> {
                            startActivity<CourseListActivity>("id" to it.targetId.toString())
                        }
                        "commodity" -> {
                            startActivity<CommodityListActivity>("id" to it.targetId.toString())
                        }
                        "lesson" -> {
                            // Lesson comments pass targetId in the slot where the LiveRoom branch
                            // passes domainId, and a null liveType becomes an empty string.
                            go2CourseByType(
                                this@MessageListActivity,
                                it.lessonType,
                                it.courseId.toString(),
                                it.targetId.toString(),
                                it.domainType,
                                it.domainId.toString(),
                                it.liveStatus,
                                liveType = it.liveType ?: ""
                            )
                        }
                    }
                }
                "Order" -> {
                    startActivity<OrderDetailActivity>("id" to it.targetId.toString())
                }
                "LiveRoom" -> {
                    // Live rooms always use the lesson type "live", and domainId fills both the
                    // target and the domain slots.
                    go2CourseByType(
                        this@MessageListActivity,
                        "live",
                        it.courseId.toString(),
                        it.domainId.toString(),
                        it.domainType,
                        it.domainId.toString(),
                        it.liveStatus,
                        liveType = it.liveType ?: ""
                    )
                }
                "ClazzLeave" ->{
                    // Leave messages open by the message's own id, not by targetId.
                    startActivity<LeaveMessageDetailActivity>("id" to it.id.toString())
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, so the base class has already set up the empty-state
        // view.
        findViewById<TextView>(R.id.noContentTV).text = "暂无消息"
    }

    override fun initToolBar(
        toolbar: Toolbar?,
        toolbarTitleTV: TextView?,
        toolbarRightTV: TextView?,
        toolbarRightIV: ImageView?
    ) {
        super.initToolBar(toolbar, toolbarTitleTV, toolbarRightTV, toolbarRightIV)
        toolbarTitleTV?.text = "消息"
    }
}
