/*
 * Runs the lesson download feature end to end against a local backend. It selects lessons on the
 * batch download screen, waits for files and database rows, opens them offline, and deletes single
 * lessons and whole courses. setUp stores a student login, grants storage permission and reports
 * free space before each test. Database checks run on a single worker thread through db(). The
 * Host extensions pair each click with a wait so the next screen is ready. The second test feeds
 * GlobalDownloadManager's queue directly to show that a failing lesson does not block the one
 * behind it.
 */
package com.tormemex.procedure.download

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.MyApp
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.StoragePaths
import com.tormemex.procedure.commom.utils.GlobalDownloadManager
import com.tormemex.procedure.model.LessonBean
import com.tormemex.procedure.host.Backend
import com.tormemex.procedure.host.Host
import com.tormemex.procedure.ui.activity.MainActivity
import com.tormemex.procedure.ui.activity.home.course.BatchDownloadActivity
import com.tormemex.procedure.ui.activity.home.course.CourseDetailActivity
import com.tormemex.procedure.ui.activity.home.course.CourseListActivity
import com.tormemex.procedure.ui.activity.my.BatchDeleteActivity
import com.tormemex.procedure.ui.activity.my.DownloadCourseActivity
import com.tormemex.procedure.ui.activity.my.MyDownloadActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private val backend = Backend()
    /**
     * A single thread, so db() calls run one at a time off the main thread.
     */
    private val dbThread = Executors.newSingleThreadExecutor()

    @Before
    fun setUp() {
        System.setProperty("procedure.baseUrl", backend.start())
        val token = backend.tokenFor("13800138000")
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("ss_name", Context.MODE_PRIVATE).edit()
            .putString("ss_login_info", """{"accessToken":"$token","user":{"id":"1","mobile":"13800138000","role":"student","nickname":"Lily"}}""")
            .commit()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // a device with free space: OkDownload checks it before writing
        ShadowStatFs.registerStats(File(StoragePaths.getDirChe()), 100_000, 100_000, 100_000)
    }

    @After
    fun tearDown() {
        backend.shutdown()
    }

    /**
     * Blocks until the query finishes and returns its result; Room rejects main-thread queries
     * unless a database allows them.
     */
    private fun <T> db(query: () -> T): T = dbThread.submit(query).get()

    private fun Host.recy(id: Int) = current.findViewById<RecyclerView>(id)

    /**
     * Throws if the row at that position has not been laid out.
     */
    private fun Host.row(id: Int, position: Int) = recy(id).findViewHolderForAdapterPosition(position)!!.itemView

    private fun Host.click(view: View, millis: Long = 1500) {
        view.performClick()
        wait(millis)
    }

    /**
     * Accepts the most recent AlertDialog and waits for the result.
     */
    private fun Host.confirm() {
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        wait(1500)
    }

    /**
     * Paths are relative to the course cache directory, laid out as course id, then an underscore
     * and the lesson id.
     */
    private fun file(path: String) = File(StoragePaths.getCourseChe() + path)

    @Test
    fun downloadTwoLessonsOpenOfflineAndDelete() {
        val host = Host()
        host.launch()
        host.wait(9000)
        assertTrue(host.current is MainActivity)
        host.click(host.current.findViewById(R.id.studyTabTV), 4000)
        host.click(host.row(R.id.purchasedRecy, 0), 4000)
        val list = host.current
        assertTrue(list is CourseListActivity)
        host.click(host.current.findViewById(R.id.tv_toolbar_right_text), 4000)
        assertTrue(host.current is BatchDownloadActivity)
        // The course's lesson list offers 20 lessons to pick from.
        assertEquals(20, host.recy(R.id.lessonRecy).adapter!!.itemCount)

        // With nothing selected the screen refuses to start and stays open.
        host.click(host.current.findViewById(R.id.downloadAllTV))
        assertEquals("请选择要下载的课时", ShadowToast.getTextOfLatestToast())
        assertTrue(host.current is BatchDownloadActivity)

        host.row(R.id.lessonRecy, 0).findViewById<CheckBox>(R.id.selectCB).performClick()
        host.row(R.id.lessonRecy, 1).findViewById<CheckBox>(R.id.selectCB).performClick()
        assertEquals("下载（2）", host.current.findViewById<TextView>(R.id.downloadAllTV).text.toString())
        host.click(host.current.findViewById(R.id.downloadAllTV))
        assertEquals("开始下载2个任务…", ShadowToast.getTextOfLatestToast())
        // Starting the download returns to the same course list instance.
        assertTrue(host.current === list)

        var done = false
        // Polls once a second for up to 60 seconds until lesson 102 has both resource rows stored.
        for (i in 0 until 60) {
            host.wait(1000)
            done = db { MyApp.instance.dataRepository.findLessonResourcesListByIds("1", "102").size } == 2
            if (done) break
        }
        assertTrue("lesson 102's two files downloaded", done)
        // The course cover and both lessons' files are on disk; the wav size check rules out an
        // empty file.
        assertTrue(file("1/course-1-list.png").length() > 0)
        assertTrue(file("1/_101/lesson-101.png").length() > 0)
        assertTrue(file("1/_101/lesson-101.pdf").length() > 0)
        assertTrue(file("1/_102/lesson-102.wav").length() > 40_000)
        val resources = db { MyApp.instance.dataRepository.findLessonResourcesListByIds("1", "101") }
        assertEquals(listOf("complete"), resources.map { it.downloadStatus })
        // The stored localUrl is the absolute path of the downloaded file.
        assertEquals(file("1/_101/lesson-101.pdf").absolutePath, resources[0].localUrl)

        // Two toolbar taps reach MyDownloadActivity, which lists the one downloaded course.
        host.click(host.current.findViewById(R.id.tv_toolbar_right_text), 4000)
        host.click(host.current.findViewById(R.id.tv_toolbar_right_text))
        val downloads = host.current
        assertTrue(downloads is MyDownloadActivity)
        assertEquals(1, host.recy(R.id.downloadRecy).adapter!!.itemCount)
        assertTrue(host.texts().contains("English Grammar"))

        // With the backend shut down, the rest of the walk runs from local files and rows only.
        backend.shutdown()
        host.click(host.row(R.id.downloadRecy, 0))
        val course = host.current
        assertTrue(course is DownloadCourseActivity)
        assertEquals("已下载 2 节", host.current.findViewById<TextView>(R.id.downloadNumTV).text.toString())
        host.click(host.row(R.id.lessonRecy, 0))
        assertTrue(host.current is CourseDetailActivity)
        assertTrue(host.texts().contains("资料：Welcome and course map notes.pdf"))
        host.current.onBackPressed()
        host.wait(1000)
        // Going back from the detail returns to the same downloaded-course screen instance.
        assertTrue(host.current === course)

        host.click(host.current.findViewById(R.id.batchDeleteTV))
        assertTrue(host.current is BatchDeleteActivity)
        host.row(R.id.lessonRecy, 1).findViewById<CheckBox>(R.id.selectCB).performClick()
        // Deleting the second lesson needs the dialog's confirmation and removes its directory.
        host.click(host.current.findViewById(R.id.deleteTV))
        host.confirm()
        assertEquals(1, host.recy(R.id.lessonRecy).adapter!!.itemCount)
        assertFalse(file("1/_102").exists())
        host.current.onBackPressed()
        host.wait(1000)
        assertEquals("已下载 1 节", host.current.findViewById<TextView>(R.id.downloadNumTV).text.toString())
        host.current.onBackPressed()
        host.wait(1000)

        assertTrue(host.current === downloads)
        // Deleting the whole course clears its directory and its course and lesson rows, leaving
        // the empty view.
        host.click(host.row(R.id.downloadRecy, 0).findViewById(R.id.deleteIV))
        host.confirm()
        assertEquals(View.VISIBLE, host.current.findViewById<View>(R.id.noContentView).visibility)
        assertFalse(file("1").exists())
        assertNull(db { MyApp.instance.dataRepository.findCourseBeanById("1") })
        assertEquals(0L, db { MyApp.instance.dataRepository.findTotalLessonCount("1") })
    }

    @Test
    fun aLessonThatFailsDoesNotStopTheQueue() {
        val host = Host()
        host.launch()
        host.wait(9000)
        val manager = GlobalDownloadManager.instance
        // Lesson 999 is queued first and fails; lesson 124 behind it must still download.
        manager.progressQueueList.add(LessonBean(id = "999", courseId = "2", name = "Gone"))
        manager.progressQueueList.add(LessonBean(id = "124", courseId = "2", name = "Business English: introduction", sort = 1))
        manager.startDownloadRes()
        var done = false
        for (i in 0 until 60) {
            host.wait(1000)
            done = db { MyApp.instance.dataRepository.findLessonResourcesListByIds("2", "124").size } == 1
            if (done) break
        }
        // The failure toast names the lesson.
        assertTrue(ShadowToast.showedToast("Gone下载失败：课时不存在"))
        assertTrue("the next lesson downloaded", done)
        assertTrue(file("2/_124/lesson-124.pdf").length() > 0)
        // Extra wait so the manager can empty both queues after the last lesson ends.
        host.wait(1000)
        assertTrue(manager.waitQueueList.isEmpty() && manager.progressQueueList.isEmpty())
    }
}
