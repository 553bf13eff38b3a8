/*
 * Shows one course's lessons page by page on a catalog tab, and its comments on a second tab. An
 * IPage subclass loads lessons into the shared `lessons` list. `page.load(true)` is used for the
 * first load and after the order changes. Scrolling to the bottom calls `page.load(false)` to
 * append the next page. The adapter holds the same list, so each response mutates it in place and
 * then notifies the adapter. Comments go through CommentSection. They load when the comment tab is
 * shown, or when an OnCommentChangeEvent arrives while that tab is visible.
 */
package com.tormemex.procedure.ui.activity.home.course

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.R
import com.tormemex.procedure.adapter.CourseListAdapter
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.base.IPage
import com.tormemex.procedure.commom.utils.go2CourseByType
import com.tormemex.procedure.event.OnCommentChangeEvent
import com.tormemex.procedure.model.LessonBean
import kotlinx.android.synthetic.main.activity_course_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

/** A course's lessons (extra "id"), paged, in ascending or descending order, and the course's comments. */
class CourseListActivity : BaseActivity() {
    private lateinit var courseId: String
    private val lessons = ArrayList<LessonBean>()
    /**
     * Sent with every lesson request. The order button flips it between "asc" and "desc".
     */
    private var order = "asc"
    private lateinit var page: IPage
    private lateinit var comments: CommentSection

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `!!` throws at once if the "id" extra is absent.
        courseId = intent.getStringExtra("id")!!
        setContentViewWithToolBar(R.layout.activity_course_list)
        comments = CommentSection(this, commentRecy, noCommentTV, "course", courseId, "course", courseId)
        lessonRecy.adapter = CourseListAdapter(this, lessons, object : CourseListAdapter.CourseItemClickListener {
            override fun onItemClick(lesson: LessonBean) {
                go2CourseByType(this@CourseListActivity, lesson.type, courseId, lesson.id, "course", courseId,
                    lesson.liveStatus, "", lesson.liveType ?: "normal")
            }
        })
        page = object : IPage() {
            override fun loadPage(pageIndex: Int, pageSize: Int) {
                httpRequest(apiStores.getLessons(courseId, pageIndex, order), {
                    // Page count uses 20 lessons per page, and maxOf keeps it at least 1. For
                    // example, 41 lessons give ceil(2.05) = 3 pages, and 0 lessons give 1.
                    totalPage = maxOf(1, Math.ceil(it.total / 20.0).toInt())
                    // Only a first-page response clears the list; later pages are appended to it.
                    if (isFirstPage) lessons.clear()
                    lessons.addAll(it.data)
                    totalTV.text = "共${it.total}节"
                    noContentTV.visibility = if (lessons.isEmpty()) View.VISIBLE else View.GONE
                    lessonRecy.adapter?.notifyDataSetChanged()
                    finishLoad(true)
                }, { finishLoad(false) }, { if (isLoading) finishLoad(false) })
            }
        }
        lessonRecy.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // Requests the next page only when scrolling down with the last item visible and
                // no load already running.
                if (dy > 0 && last + 1 == recyclerView.adapter?.itemCount && !page.isLoading) page.load(false)
            }
        })
        orderTV.setOnClickListener {
            // Ignores the toggle while a page is loading, so responses for two orders are not
            // mixed into one list.
            if (page.isLoading) return@setOnClickListener
            order = if (order == "asc") "desc" else "asc"
            orderTV.text = if (order == "asc") "正序" else "倒序"
            page.load(true)
        }
        catalogTabTV.setOnClickListener { showTab(false) }
        commentTabTV.setOnClickListener { showTab(true) }
        writeCommentTV.setOnClickListener { comments.write() }
        page.load(true)
        // Registered after setup, because a comment event reads `commentLL` and `comments`.
        EventBus.getDefault().register(this)
    }

    @Subscribe
    fun onCommentChange(event: OnCommentChangeEvent) {
        // When the catalog tab is showing nothing is fetched. `showTab(true)` loads the comments
        // later.
        if (commentLL.visibility == View.VISIBLE) comments.load()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun initToolBar(toolbar: Toolbar?, titleView: TextView?, rightTextView: TextView?, rightImageView: ImageView?) {
        super.initToolBar(toolbar, titleView, rightTextView, rightImageView)
        titleView?.text = "课程目录"
        rightTextView?.text = "批量下载"
        rightTextView?.setOnClickListener { startActivity<BatchDownloadActivity>("id" to courseId) }
    }

    private fun showTab(comment: Boolean) {
        catalogLL.visibility = if (comment) View.GONE else View.VISIBLE
        commentLL.visibility = if (comment) View.VISIBLE else View.GONE
        catalogTabTV.setTextColor(Color.parseColor(if (comment) "#999999" else "#333333"))
        commentTabTV.setTextColor(Color.parseColor(if (comment) "#333333" else "#999999"))
        // The comments are reloaded every time their tab is shown.
        if (comment) comments.load()
    }
}
