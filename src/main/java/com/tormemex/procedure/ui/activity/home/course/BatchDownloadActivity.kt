/*
 * Lists a course's unlocked lessons page by page, lets the user tick lessons not yet downloaded,
 * and puts them on GlobalDownloadManager's progress queue. onCreate reads the course id, registers
 * listeners, builds the pager and loads the first page. Each successful page refreshes the shared
 * lessons list, creates or refreshes the adapter, then markDownloaded flags lessons already saved
 * or queued. The select-all box, the counter label and the download button all read that same list
 * and count only items with an empty downloadStatus and isSelect set.
 */
package com.tormemex.procedure.ui.activity.home.course

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.R
import com.tormemex.procedure.adapter.download.BatchDownListAdapter
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.base.IPage
import com.tormemex.procedure.commom.utils.GlobalDownloadManager
import com.tormemex.procedure.model.LessonBean
import com.tormemex.procedure.MyApp
import com.tormemex.procedure.ui.activity.my.MyDownloadActivity
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity

class BatchDownloadActivity : BaseActivity() {

    /**
     * Backing list handed to the adapter by reference; it holds only unlocked lessons, appended
     * page by page and cleared on the first page.
     */
    private val lessons = ArrayList<LessonBean>()
    /**
     * Lesson held while the storage permission request with code 86 is pending; it is read back in
     * onRequestPermissionsResult.
     */
    private var currentNeedDownload: LessonBean? = null
    private lateinit var courseId: String
    private lateinit var lessonPage: IPage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the launching intent has no "id" extra; the id drives both the lessons
        // request and the database lookup.
        courseId = intent.getStringExtra("id")!!
        setContentViewWithToolBar(R.layout.activity_batch_download)
        // Only registers callbacks; their lambdas read lessonPage when events arrive, after
        // initLessonPager below has assigned it.
        setListener()
        initLessonPager()
        // Passing true loads the first page, so the success handler clears the list before adding.
        lessonPage.load(true)
    }

    override fun initToolBar(
        toolbar: Toolbar?,
        titleTV: TextView?,
        rightTV: TextView?,
        rightIV: ImageView?
    ) {
        super.initToolBar(toolbar, titleTV, rightTV, rightIV)
        titleTV?.text = "批量下载"
        rightTV?.text = "下载管理"
        rightTV?.setOnClickListener { startActivity<MyDownloadActivity>() }
    }


    private fun initLessonPager() {
        lessonPage = object : IPage() {
            // pageSize is not used; the request sends the page number and ascending order.
            override fun loadPage(page: Int, pageSize: Int) {
                this@BatchDownloadActivity.httpRequest(
                    apiStores.getLessons(courseId, page, "asc"),
                    {
                        // 20 lessons per page, at least one page
                        val totalPage = if (Math.ceil(it?.total!!.toDouble() / 20.0) <= 1) 1
                        else Math.ceil(it.total!!.toDouble() / 20.0).toInt()
                        // Example: total 45 gives ceil(2.25) = 3 pages; totals 0 or 20 both give
                        // 1. The it?.total!! above throws if the response or its total is null.
                        lessonPage.totalPage = totalPage

                        // Clearing on the first page stops a reload from duplicating rows; later
                        // pages append.
                        if (lessonPage.isFirstPage) lessons.clear()

                        // Locked lessons are dropped, so a page can add fewer than 20 rows, or
                        // none.
                        lessons.addAll(it.data.filter {
                            !it.lock
                        })

                        // The empty view depends on the accumulated list, not just this page.
                        if (lessons.isEmpty()) {
                            this@BatchDownloadActivity.findViewById<View>(R.id.noContentView).visibility =
                                View.VISIBLE
                            this@BatchDownloadActivity.findViewById<RecyclerView>(R.id.lessonRecy).visibility =
                                View.GONE
                        } else {
                            this@BatchDownloadActivity.findViewById<View>(R.id.noContentView).visibility =
                                View.GONE
                            this@BatchDownloadActivity.findViewById<RecyclerView>(R.id.lessonRecy).visibility =
                                View.VISIBLE
                        }

                        findViewById<RecyclerView>(R.id.lessonRecy).let {
                            // The adapter is built once over the shared list; later pages only
                            // notify it. The second callback sends one lesson to addToDownload,
                            // and the trailing lambda refreshes the counter label.
                            if (it.adapter == null) {
                                it.adapter = BatchDownListAdapter(
                                    this@BatchDownloadActivity,
                                    lessons,
                                    { },
                                    {
                                        addToDownload(it)
                                    }
                                ) {
                                findViewById<TextView>(R.id.downloadAllTV).text =
                                    "下载（${lessons.count { it.downloadStatus.isEmpty() && it.isSelect }}）"
                                }
                            } else {
                                it.adapter?.notifyDataSetChanged()
                            }
                        }
                        lessonPage.finishLoad(true)
                        // Runs after finishLoad, so download statuses appear once the background
                        // lookup returns.
                        markDownloaded()
                    },
                    {
                        lessonPage.finishLoad(false)
                    },
                    { }
                )
            }
        }
    }

    private fun setListener() {
        findViewById<CheckBox>(R.id.checkAllCB)?.setOnCheckedChangeListener { buttonView, isChecked ->
            val adapter = findViewById<RecyclerView>(R.id.lessonRecy).adapter
            // Indexes lessons by adapter position, which assumes itemCount equals lessons.size.
            if (adapter != null && adapter.itemCount > 0) {
                // only lessons that are not downloaded yet can be selected
                for (n in 0 until adapter.itemCount) {
                    // Lessons with a status, saved or queued, keep their selection unchanged.
                    if (lessons[n].downloadStatus.isEmpty()) {
                        lessons[n].isSelect = isChecked
                    }
                }
                adapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.downloadAllTV).text =
                    "下载（${lessons.count { it.downloadStatus.isEmpty() && it.isSelect }}）"
            }
        }

        findViewById<TextView>(R.id.downloadAllTV)?.setOnClickListener {
            // Same condition as the counter label, so the toast count matches what was shown.
            val count = lessons.count { it.downloadStatus.isEmpty() && it.isSelect }
            if (count == 0) {
                Toast.makeText(this, "请选择要下载的课时", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Every pending selected lesson is appended, then one startDownloadRes call starts the
            // queue.
            lessons.forEach {
                if((it.downloadStatus.isEmpty() && it.isSelect))
                    GlobalDownloadManager.instance.progressQueueList.add(it)
            }
            GlobalDownloadManager.instance.startDownloadRes()
            Toast.makeText(this, "开始下载${count}个任务…", Toast.LENGTH_SHORT).show()
            // The screen closes right after queuing.
            finish()
        }

        // Returning isLoading consumes touches while a page loads, blocking scrolling and taps
        // until finishLoad.
        findViewById<RecyclerView>(R.id.lessonRecy).setOnTouchListener { v, event ->
            lessonPage.isLoading
        }

        findViewById<RecyclerView>(R.id.lessonRecy).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Calls with dy of 0 are skipped.
                if (dy != 0) {
                    val layoutManager =
                        findViewById<RecyclerView>(R.id.lessonRecy).layoutManager as LinearLayoutManager
                    // Adding 1 turns the position into a count: with 20 rows, last visible
                    // position 19 gives 20, equal to itemCount, so the next page is requested;
                    // IPage decides whether one exists.
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition() + 1
                    val adapter = findViewById<RecyclerView>(R.id.lessonRecy).adapter
                    // load the next page once the last item becomes visible
                    if (adapter != null && lastVisibleItem == adapter.itemCount && !lessonPage.isLoading) {
                        lessonPage.load(false)
                    }
                }
            }
        })
    }

    /** Lessons already in the database or in the download queue can't be ticked again. */
    private fun markDownloaded() {
        // The database query runs off the main thread; the list and views are touched only inside
        // runOnUiThread.
        doAsync {
            val saved = MyApp.instance.dataRepository.findLessonsListByCourseId(courseId).map { it.id }
            runOnUiThread {
                val manager = GlobalDownloadManager.instance
                // Lessons in either the progress or the wait queue count as queued.
                val queued = (manager.progressQueueList + manager.waitQueueList).map { it.id }
                lessons.forEach {
                    // A saved id wins over a queued one; lessons in neither keep their current
                    // status.
                    if (it.id in saved) it.downloadStatus = "complete"
                    else if (it.id in queued) it.downloadStatus = "waiting"
                }
                findViewById<RecyclerView>(R.id.lessonRecy).adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun addToDownload(bean : LessonBean) {
         // Runtime permission checks exist only from API 23; older versions queue immediately
         // below.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Code 86 is the value matched in onRequestPermissionsResult.
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    86
                )
                // remembered until the permission result arrives
                currentNeedDownload = bean
            } else {
                GlobalDownloadManager.instance.progressQueueList.add(bean)
                GlobalDownloadManager.instance.startDownloadRes()
            }


        } else {
            GlobalDownloadManager.instance.progressQueueList.add(bean)
            GlobalDownloadManager.instance.startDownloadRes()
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            // Queues only when exactly one result came back granted and a lesson is pending;
            // otherwise a toast points the user to settings.
            86 -> if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && currentNeedDownload != null) {
                GlobalDownloadManager.instance.progressQueueList.add(currentNeedDownload!!)
                GlobalDownloadManager.instance.startDownloadRes()
            } else {
                Toast.makeText(this, "请去设置开启读取本地数据权限", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
