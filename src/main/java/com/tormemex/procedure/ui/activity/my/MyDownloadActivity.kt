/*
 * Lists downloaded courses from CourseViewModel and lets the user open or delete each one. On API
 * 23 and above, loading waits until write-storage permission is granted. So loadCourses runs
 * either straight from onCreate or from the permission callback for request code 86. Each time the
 * course data is emitted, courseList is refilled in place and courses with zero totalLength are
 * dropped. The adapter is built once over that same list, and later emissions only notify it.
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
import com.tormemex.procedure.R
import com.tormemex.procedure.adapter.CourseDownloadAdapter
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.media.client.MediaBrowserHelper
import com.tormemex.procedure.model.CourseBean
import com.tormemex.procedure.viewmodel.CourseViewModel
import kotlinx.android.synthetic.main.activity_my_download.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity

class MyDownloadActivity : BaseActivity() {
    /**
     * This is set in onCreate before any permission request, so the permission callback can use
     * it.
     */
    private lateinit var viewModel: CourseViewModel
    /**
     * The adapter holds this same list instance, so it is cleared and refilled rather than
     * replaced.
     */
    private val courseList = ArrayList<CourseBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolBar(R.layout.activity_my_download)
        viewModel = ViewModelProviders.of(this).get(CourseViewModel::class.java)
        // Runtime permissions exist only from API 23, so older devices load at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 86 must match the branch in onRequestPermissionsResult, which is
                // where loading resumes.
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 86)
            } else {//有权限了，去放肆吧。
                loadCourses(viewModel)
            }
        } else {
            loadCourses(viewModel)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode){
            86->{
                // Only one permission is requested, so one granted result is expected. On denial a
                // toast is shown and the list is never loaded.
                if(grantResults.size==1&&grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    loadCourses(viewModel)
                }else{
                    Toast.makeText(this,"请去设置开启读取本地数据权限", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun loadCourses(viewModel: CourseViewModel) {
        viewModel.getCourses().observe(
            this,
            Observer<List<CourseBean>> {
                courseList.clear()
                courseList.addAll(it)
                // Matches are collected first and removed afterwards, so the list is not changed
                // while it is being iterated. For example, courses with totalLength 0 and 1200
                // leave only the 1200 one.
                val removedList = ArrayList<CourseBean>()
                courseList.forEach {
                    if (it.totalLength == 0.toLong()) {
                        removedList.add(it)
                    }
                }
                courseList.removeAll(removedList)
                if (courseList.isEmpty()) {
                    noContentView.visibility = View.VISIBLE
                    downloadRecy.visibility = View.GONE
                } else {
                    noContentView.visibility = View.GONE
                    downloadRecy.visibility = View.VISIBLE
                }
                // The adapter is created only on the first emission, and its callbacks capture
                // this courseList and viewModel.
                if (downloadRecy.adapter == null) {
                    downloadRecy.adapter = CourseDownloadAdapter(this,
                        courseList,
                        { courseBean ->
                            startActivity<DownloadCourseActivity>("courseBean" to courseBean)
                        },
                        { course ->
                            doAsync {
                                // Deletion runs off the main thread. If the course being deleted
                                // is the one whose id matches the current study id, playback is
                                // stopped first.
                                if (MediaBrowserHelper.PlayInfoHolder.getStudyId() == course.id) {
                                    MediaBrowserHelper.PlayInfoHolder.stop(this@MyDownloadActivity, true)
                                }
                                viewModel.deleteCourse(course)
                            }
                        })
                } else {
                    // Later emissions reuse the existing adapter, which already points at the
                    // refilled courseList.
                    downloadRecy.adapter?.notifyDataSetChanged()
                }
            })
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

}
