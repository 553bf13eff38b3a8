/*
 * Fills a lesson screen from one of two sources. Online, it uses getLessonDetail plus a
 * CommentSection that EventBus comment-change events reload. Offline, it reads the local
 * repository on a background thread. Both paths end in show, which caches the detail that
 * reportStudyTime requires; study time is measured from the timestamp taken in onResume and sent
 * from onPause.
 */
package com.tormemex.procedure.ui.activity.home.course

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.tormemex.procedure.MyApp
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.utils.loadWithCss
import com.tormemex.procedure.event.OnCommentChangeEvent
import com.tormemex.procedure.model.LessonDetailBean
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_course_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity

/**
 * An article or video lesson (extras courseId, lessonId, domain_type, domain_id, commodityCode, isOffLine): its content in a
 * WebView with lesson.css, its comments, the after-class test when it has a quiz; the time spent on it goes to putDuration.
 * Offline it is read from the local database and neither comments nor study time are sent.
 */
class CourseDetailActivity : BaseActivity() {
    private lateinit var courseId: String
    private lateinit var lessonId: String
    private var isOffLine = false
    private var detail: LessonDetailBean? = null
    private var resumedAt = 0L
    private var titleView: TextView? = null
    private lateinit var comments: CommentSection

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        courseId = intent.getStringExtra("courseId")!!
        lessonId = intent.getStringExtra("lessonId")!!
        isOffLine = intent.getBooleanExtra("isOffLine", false)
        setContentViewWithToolBar(R.layout.activity_course_detail)
        // Comments target this lesson; when the domain extras are missing, the domain falls back
        // to "course" and the course id.
        comments = CommentSection(this, commentRecy, noCommentTV, "lesson", lessonId,
            intent.getStringExtra("domain_type") ?: "course", intent.getStringExtra("domain_id") ?: courseId)
        postTestTV.setOnClickListener { startActivity<PostTestActivity>("id" to courseId, "lid" to lessonId) }
        if (isOffLine) {
            commentLL.visibility = View.GONE
            writeCommentTV.visibility = View.GONE
            loadOffLine()
        } else {
            writeCommentTV.setOnClickListener { comments.write() }
            httpRequest(apiStores.getLessonDetail(courseId, lessonId), { show(it) })
            comments.load()
            // Only the online path registers with EventBus, which is why onDestroy checks the
            // registration first.
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe
    fun onCommentChange(event: OnCommentChangeEvent) {
        comments.load()
    }

    override fun initToolBar(toolbar: Toolbar?, titleView: TextView?, rightTextView: TextView?, rightImageView: ImageView?) {
        super.initToolBar(toolbar, titleView, rightTextView, rightImageView)
        this.titleView = titleView
    }

    private fun loadOffLine() {
        val repository = MyApp.instance.dataRepository
        // Repository reads run off the main thread. The UI work is posted back and skipped if the
        // activity was destroyed in the meantime.
        doAsync {
            val lesson = repository.findLessonBeanByIds(courseId, lessonId)
            // Only files whose downloadStatus is "complete" are listed as materials.
            val files = repository.findLessonResourcesListByIds(courseId, lessonId).filter { it.downloadStatus == "complete" }
            runOnUiThread {
                if (isDestroyed) return@runOnUiThread
                // A lesson missing from the database shows no content, yet the materials line
                // still updates.
                lesson?.lessonDetailBean?.let { show(it) }
                showMaterials(files.map { it.name })
            }
        }
    }

    private fun show(bean: LessonDetailBean) {
        // Storing the detail is what lets reportStudyTime send anything.
        detail = bean
        titleView?.text = bean.lesson.name
        lessonNameTV.text = bean.lesson.name
        // The content falls back to the brief when it is null.
        contentWV.loadWithCss(bean.lesson.content ?: bean.lesson.brief, "lesson.css")
        // The test button needs hasQuiz to equal 1 and the online path.
        postTestTV.visibility = if (bean.lesson.hasQuiz == 1 && !isOffLine) View.VISIBLE else View.GONE
        if (!isOffLine) showMaterials(bean.lesson.materials.map { it.name })
    }

    private fun showMaterials(names: List<String>) {
        materialsTV.visibility = if (names.isEmpty()) View.GONE else View.VISIBLE
        // Names are joined with 、, and an empty list hides the line.
        materialsTV.text = "资料：" + names.joinToString("、")
    }

    override fun onResume() {
        super.onResume()
        // Marks the start of the span that reportStudyTime measures.
        resumedAt = SystemClock.elapsedRealtime()
    }

    override fun onPause() {
        super.onPause()
        // Each span from resume to pause is reported on its own.
        reportStudyTime()
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** Sends the seconds since the last resume; an article counts as read in the time spent on it. */
    private fun reportStudyTime() {
        val lesson = detail?.lesson ?: return
        if (isOffLine) return
        // Seconds are truncated: 95.8 s gives 95, and less than one second gives 0.
        val seconds = ((SystemClock.elapsedRealtime() - resumedAt) / 1000).toInt()
        // Without a video length, the total is the time spent but at least 1: 95 s sends "95"
        // three times, and 0 s sends "0", "0" and "1".
        val total = if (lesson.videoTime > 0) lesson.videoTime else maxOf(seconds, 1)
        // The request runs on an io thread, and both its result and any error are dropped.
        apiStores.putDuration(courseId, lessonId, seconds.toString(), seconds.toString(), total.toString())
            .subscribeOn(Schedulers.io())
            .subscribe({}, {})
    }
}
