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
import com.tormemex.procedure.commom.base.PageLoader
import com.tormemex.procedure.commom.utils.GlobalDownloadManager
import com.tormemex.procedure.model.LessonBean

class BatchDownloadActivity : BaseActivity() {

    private val lessons = ArrayList<LessonBean>()
    private var currentNeedDownload: LessonBean? = null
    private lateinit var courseId: String
    private lateinit var lessonPage: PageLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        courseId = intent.getStringExtra("id")!!
        setContentViewWithToolBar(R.layout.activity_batch_download)
        setListener()
        initLessonPager()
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
    }


    private fun initLessonPager() {
        lessonPage = object : PageLoader(
        ) {
            override fun loadPage(page: Int, pageSize: Int) {
                this@BatchDownloadActivity.httpRequest(
                    apiStores.getLessons(courseId, page, "asc"),
                    {
                        // 20 lessons per page, at least one page
                        val totalPage = if (Math.ceil(it?.total!!.toDouble() / 20.0) <= 1) 1
                        else Math.ceil(it.total!!.toDouble() / 20.0).toInt()
                        lessonPage.setTotalPage(totalPage)

                        if (lessonPage.isFirstPage()) lessons.clear()

                        lessons.addAll(it.data.filter {
                            !it.lock
                        })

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
                            if (it.adapter == null) {
                                val adapter = BatchDownListAdapter(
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
                                it.adapter = adapter
                            } else {
                                it.adapter?.notifyDataSetChanged()
                            }
                        }
                        lessonPage.finishLoad(true)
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
            if (adapter != null && adapter.itemCount > 0) {
                // only lessons that are not downloaded yet can be selected
                for (n in 0 until adapter.itemCount) {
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
            lessons.forEach {
                if((it.downloadStatus.isEmpty() && it.isSelect))
                    GlobalDownloadManager.instance.getProgressQueueList().add(it)
            }
            GlobalDownloadManager.instance.startDownloadRes()
            Toast.makeText(this, "开始下载${lessons.count { it.downloadStatus.isEmpty() && it.isSelect }}个任务…", Toast.LENGTH_SHORT).show()
            finish()
        }

        findViewById<RecyclerView>(R.id.lessonRecy).setOnTouchListener { v, event ->
            lessonPage.isLoading()
        }

        findViewById<RecyclerView>(R.id.lessonRecy).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy != 0) {
                    val layoutManager =
                        findViewById<RecyclerView>(R.id.lessonRecy).layoutManager as LinearLayoutManager
                    val nextPage = layoutManager.findLastVisibleItemPosition() + 1
                    val total = findViewById<RecyclerView>(R.id.lessonRecy).adapter
                    // load the next page once the last item becomes visible
                    if (total != null && nextPage == total.itemCount && !lessonPage.isLoading()) {
                        lessonPage.load(false)
                    }
                }
            }
        })
    }

    private fun addToDownload(bean : LessonBean) {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    86
                )
                // remembered until the permission result arrives
                currentNeedDownload = bean
            } else {
                GlobalDownloadManager.instance.getProgressQueueList().add(bean)
                GlobalDownloadManager.instance.startDownloadRes()
            }


        } else {
            GlobalDownloadManager.instance.getProgressQueueList().add(bean)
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
            86 -> if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && currentNeedDownload != null) {
                GlobalDownloadManager.instance.getProgressQueueList().add(currentNeedDownload!!)
                GlobalDownloadManager.instance.startDownloadRes()
            } else {
                Toast.makeText(this, "请去设置开启读取本地数据权限", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
