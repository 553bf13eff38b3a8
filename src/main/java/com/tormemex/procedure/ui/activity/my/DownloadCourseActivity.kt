/*
 * Shows the lessons of one course that are downloaded, with a toggle for list order, a count, and
 * entry points to batch delete, open, re-download or delete a lesson. onCreate reads the course
 * from the intent and gets the view model before initView and initListener, because both use them.
 * initView observes the course's lessons and copies each emission into lessonList. setRecyData
 * then refreshes the views from that list, and the sort toggle also reverses it in place.
 * Downloads go through a storage permission check. On API 23+ the lesson may wait in
 * currentNeedDownload until onRequestPermissionsResult queues it with GlobalDownloadManager.
 */
package com.tormemex.procedure.ui.activity.my

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.tormemex.procedure.R
import com.tormemex.procedure.adapter.download.DownloadLessonsAdapter
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.media.client.MediaBrowserHelper
import com.tormemex.procedure.commom.utils.GlobalDownloadManager
import com.tormemex.procedure.commom.utils.PicUtils
import com.tormemex.procedure.commom.utils.dp2px
import com.tormemex.procedure.commom.utils.go2CourseByType
import com.tormemex.procedure.model.CourseBean
import com.tormemex.procedure.model.LessonBean
import com.tormemex.procedure.viewmodel.LessonViewModel
import kotlinx.android.synthetic.main.activity_download_course.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity

class DownloadCourseActivity : BaseActivity() {
    private lateinit var viewModel: LessonViewModel
    private lateinit var courseBean: CourseBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolBar(R.layout.activity_download_course)
        // The cast throws if the "courseBean" extra is missing or of another type. It must run
        // before initView and the batch delete listener, since both read courseBean.
        courseBean = intent.getSerializableExtra("courseBean") as CourseBean
        viewModel = ViewModelProviders.of(this).get(LessonViewModel::class.java)
        initView()
        initListener()
    }

    /**
     * Starts as true, so the button first shows reverse order, and the data from the observer is
     * kept as delivered.
     */
    private var order = true    //false 正序 true 倒序
    private fun initListener() {
        orderListTV.setOnClickListener {
            order = !order
            orderListTV.text = if (order) "倒序" else "正序"
            orderListTV.setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(
                    if (order) R.mipmap.icon_reverse_order
                    else R.mipmap.icon_list_order
                ), null, null, null
            )
            orderListTV.compoundDrawablePadding = dp2px(6f)
            // The order changes by reversing the loaded list in place rather than by querying
            // again; setRecyData then refreshes the views.
            lessonList.reverse()
            setRecyData()
        }

        batchDeleteTV.setOnClickListener {
            // Only the course id is passed on, under the key "id".
            startActivity<BatchDeleteActivity>(
                "id" to courseBean.id
            )
        }
    }

    private fun initView() {
        Glide.with(this)
            .load(if (courseBean.listCover.isNullOrEmpty()) R.mipmap.icon_defult else courseBean.listCover)
            .apply(PicUtils.getRoundedCornersAndCenterCropOpt(this, 4))
            .into(coverIV)
        nameTV.text = courseBean.name
        infoTV.text = "已更新 ${courseBean.lessonCount}/${courseBean.totalLesson}"
        progressBar.visibility = View.VISIBLE
        // Each emission replaces the whole list rather than appending, so repeated emissions never
        // duplicate lessons.
        viewModel.findLessonsByCourseId(courseBean.id).observe(this, Observer {
            lessonList.clear()
            lessonList.addAll(it)
            // the list keeps the order the button shows (the database gives the first one)
            if (!order) lessonList.reverse()
            progressBar.visibility = View.GONE
            setRecyData()
        })
    }

    /**
     * Built once and handed to the adapter on the first setRecyData call; later changes only
     * clear, refill or reverse it.
     */
    private val lessonList = ArrayList<LessonBean>()
    /**
     * Called after every load and every order change. The adapter is created on the first call
     * only, so its callbacks are bound once; later calls just notify it.
     */
    private fun setRecyData() {
        if (lessonList.isEmpty()) {
            noContentView.visibility = View.VISIBLE
            lessonRecy.visibility = View.GONE
        } else {
            noContentView.visibility = View.GONE
            lessonRecy.visibility = View.VISIBLE
        }
        downloadNumTV.text ="已下载 "+lessonList.size+" 节"
        if (lessonRecy.adapter == null)
            // The adapter's three callbacks are, in order: open the lesson, download it, and
            // delete it.
            lessonRecy.adapter =
                DownloadLessonsAdapter(this, lessonList, { lessonBean ->
                    go2CourseByType(this, lessonBean)
                }, { lessonBean ->
                    checkPermissionAndDownload(lessonBean)
                }) { lessonBean ->
                    doAsync {
                        // stop playback first if the lesson being deleted is the one playing
                        if (MediaBrowserHelper.PlayInfoHolder.getPlayingLessonId()==lessonBean.id)
                            MediaBrowserHelper.PlayInfoHolder.stop(this@DownloadCourseActivity, true)
                        // The deletion runs on the doAsync background thread; this callback does
                        // not edit lessonList itself.
                        viewModel.deleteLesson(lessonBean)
                    }
                }
        else
            lessonRecy.adapter?.notifyDataSetChanged()
    }

    override fun initToolBar(
        toolbar: Toolbar?,
        toolbarTitleTV: TextView?,
        toolbarRightTV: TextView?,
        toolbarRightIV: ImageView?
    ) {
        super.initToolBar(toolbar, toolbarTitleTV, toolbarRightTV, toolbarRightIV)
        toolbarTitleTV?.text = "下载管理"
    }

    private fun checkPermissionAndDownload(lessonBean: LessonBean) {
        // Below API 23, storage permission is granted at install time, so the download starts at
        // once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                this.requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    86
                )
                // Kept because the result arrives later in onRequestPermissionsResult. Only one
                // lesson is remembered, so a second request before the answer replaces the first.
                currentNeedDownload = lessonBean
            } else {
                GlobalDownloadManager.instance.progressQueueList.add(lessonBean)
                GlobalDownloadManager.instance.startDownloadRes()
            }
        } else {
            GlobalDownloadManager.instance.progressQueueList.add(lessonBean)
            GlobalDownloadManager.instance.startDownloadRes()
        }
    }

    private var currentNeedDownload: LessonBean? = null
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // A cancelled dialog gives empty grantResults. That, a denial, or no pending lesson
            // all fall through to the settings toast.
            86 -> if (grantResults.size == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && currentNeedDownload != null
            ) {
                // The lesson is queued first, then startDownloadRes is called to start work on the
                // queue.
                GlobalDownloadManager.instance.progressQueueList.add(currentNeedDownload!!)
                GlobalDownloadManager.instance.startDownloadRes()
            } else {
                val toast = Toast.makeText(this, "请去设置开启读取本地数据权限", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }
}
