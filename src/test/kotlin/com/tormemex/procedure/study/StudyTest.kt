/*
 * Drives the app under Robolectric against a local backend as a signed-in student: the Study tab,
 * a purchased course's lesson list, a lesson page with its comments, and an offline lesson stored
 * in the app's repository. Before each test, setUp points the app at the backend through the
 * procedure.baseUrl system property and stores a login record carrying the backend's token for the
 * test's mobile number; tearDown stops the backend. The Host helpers find views with !!, so a
 * missing view fails at once, and the click helpers follow each click with a second of device
 * time.
 */
package com.tormemex.procedure.study

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.MyApp
import com.tormemex.procedure.R
import com.tormemex.procedure.host.Backend
import com.tormemex.procedure.host.Host
import com.tormemex.procedure.model.CourseBean
import com.tormemex.procedure.model.LessonBean
import com.tormemex.procedure.model.LessonDetailBean
import com.tormemex.procedure.model.LessonResourcesBean
import com.tormemex.procedure.ui.activity.MainActivity
import com.tormemex.procedure.ui.activity.home.course.CourseDetailActivity
import com.tormemex.procedure.ui.activity.home.course.CourseListActivity
import com.tormemex.procedure.ui.activity.home.course.SendCommentActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class StudyTest {
    /**
     * JUnit builds a new StudyTest for each test, so each test starts and shuts down its own
     * backend.
     */
    private val backend = Backend()
    private lateinit var token: String

    @Before
    fun setUp() {
        // Set before any test launches the app, so the app's requests go to this backend; start()
        // supplies its base URL.
        System.setProperty("procedure.baseUrl", backend.start())
        token = backend.tokenFor("13800138000")
        // commit() writes synchronously, so the login is stored before the app is launched; the
        // JSON holds the token and a student user with id 1.
        RuntimeEnvironment.getApplication().getSharedPreferences("ss_name", Context.MODE_PRIVATE).edit()
            .putString("ss_login_info", """{"accessToken":"$token","user":{"id":"1","mobile":"13800138000","role":"student","nickname":"Lily"}}""")
            .commit()
    }

    @After
    fun tearDown() {
        backend.shutdown()
    }

    private fun Host.recy(id: Int) = current.findViewById<RecyclerView>(id)!!

    /** Lets device time pass until [done] holds (the network answers in real time, so a fixed wait is not enough). */
    private fun Host.waitUntil(done: () -> Boolean) {
        // Polls up to 60 times with 500 ms between, about 30 s of device time; one last check then
        // fails with a description of the current screen.
        repeat(60) {
            if (done()) return
            wait(500)
        }
        assertTrue(describe(current), done())
    }

    private fun Host.clickRow(id: Int, position: Int) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // must be on screen; !! turns that into an immediate failure.
        recy(id).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        wait(1000)
    }

    private fun Host.click(id: Int) {
        current.findViewById<View>(id)!!.performClick()
        wait(1000)
    }

    /**
     * Gives null instead of throwing while the row is not bound yet, so a waitUntil on it keeps
     * polling.
     */
    private fun Host.sortAt(position: Int) =
        recy(R.id.lessonRecy).findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(R.id.sortTV)?.text?.toString()

    /** From the app's start: the Study tab, then the first of the user's courses (course 1, 23 lessons). */
    private fun Host.openFirstCourse(pageThrough: Boolean): CourseListActivity {
        launch()
        wait(9000)
        waitUntil { current is MainActivity }
        click(R.id.studyTabTV)
        // The first page of purchased courses holds 20 rows; scrolling far past the end must load
        // the rest, 22 in all.
        waitUntil { recy(R.id.purchasedRecy).adapter?.itemCount == 20 }
        if (pageThrough) {
            recy(R.id.purchasedRecy).scrollBy(0, 100_000)
            waitUntil { recy(R.id.purchasedRecy).adapter?.itemCount == 22 }
            // Back to the top so that row 0 has a view holder for clickRow.
            recy(R.id.purchasedRecy).scrollToPosition(0)
            wait(500)
        }
        clickRow(R.id.purchasedRecy, 0)
        waitUntil { current is CourseListActivity }
        return current as CourseListActivity
    }

    @Test
    fun studyCourseLessonCommentAndStudyTime() {
        val host = Host()
        val list = host.openFirstCourse(pageThrough = true)

        // With 23 lessons, ascending order shows sort 1 first; once orderTV reverses it, rows 0, 1
        // and 2 show 23, 22 and 21.
        host.waitUntil { host.sortAt(0) == "1" }
        host.click(R.id.orderTV)
        host.waitUntil { host.sortAt(0) == "23" }
        assertEquals("21", host.sortAt(2))
        // The row with sort 21 must open nothing, while row 0 (sort 23) opens the lesson page.
        host.clickRow(R.id.lessonRecy, 2)
        assertTrue(host.current === list)

        host.clickRow(R.id.lessonRecy, 0)
        host.waitUntil { host.current is CourseDetailActivity }
        val detail = host.current
        // Robolectric's ShadowWebView records the last loadDataWithBaseURL call, so the HTML and
        // its base URL can be checked without rendering.
        val webView = shadowOf(detail.findViewById<WebView>(R.id.contentWV))
        host.waitUntil { webView.lastLoadDataWithBaseURL != null }
        assertTrue(webView.lastLoadDataWithBaseURL.data.contains("Unit 17 reading"))
        assertEquals("file:///android_asset/", webView.lastLoadDataWithBaseURL.baseUrl)
        assertTrue(webView.lastLoadDataWithBaseURL.data.contains("href=\"lesson.css\""))

        host.click(R.id.writeCommentTV)
        host.waitUntil { host.current is SendCommentActivity }
        host.current.findViewById<EditText>(R.id.contentET)!!.setText("Clear and useful, thanks")
        host.click(R.id.tv_toolbar_right_text)
        // Posting returns to the same detail instance, whose list must then show the new comment.
        host.waitUntil { host.current === detail && host.texts().contains("Clear and useful, thanks") }

        // Three seconds are spent on the lesson before leaving; after returning, the server must
        // report lesson 123 with finishRate 100.
        host.wait(3000)
        detail.onBackPressed()
        host.waitUntil { host.current === list }
        // [^}]* keeps the match inside one lesson object, so the finishRate found belongs to id
        // 123.
        host.waitUntil { Regex("\"id\":\"123\"[^}]*\"finishRate\":100").containsMatchIn(lessonsOfCourse1()) }
    }

    /**
     * Asks the backend directly with OkHttp on the test thread, for page 1 in descending order,
     * with the raw token as the Authorization header.
     */
    private fun lessonsOfCourse1() = OkHttpClient().newCall(Request.Builder()
        .url(backend.baseUrl + "api/cli/course/1/lessons?page=1&order=desc").header("Authorization", token).build())
        .execute().body()!!.string()

    @Test
    fun ownReplyOnTheCourseIsDeleted() {
        val host = Host()
        host.openFirstCourse(pageThrough = false)
        host.click(R.id.commentTabTV)
        host.waitUntil { host.texts().containsAll(listOf("Great first lesson, very clear.", "Agreed, thank you!")) }
        val comment = host.recy(R.id.commentRecy).findViewHolderForAdapterPosition(0)!!.itemView
        // The top-level comment shows no delete control, while its first reply does.
        assertEquals(View.GONE, comment.findViewById<View>(R.id.deleteTV).visibility)
        val reply = comment.findViewById<RecyclerView>(R.id.childCommentRecy).findViewHolderForAdapterPosition(0)!!.itemView
        reply.findViewById<View>(R.id.deleteTV).performClick()
        host.wait(500)
        // getLatestAlertDialog returns the dialog shown last; its positive button confirms the
        // delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.waitUntil { !host.texts().contains("Agreed, thank you!") }
        assertTrue(host.texts().contains("Great first lesson, very clear."))
    }

    @Test
    fun offLineLessonIsReadFromTheDatabase() {
        val host = Host()
        host.launch()
        host.wait(9000)
        host.waitUntil { host.current is MainActivity }
        val repository = MyApp.instance.dataRepository
        val detail = LessonDetailBean(lesson = LessonDetailBean.Lesson(id = 107, name = "Unit 1 reading", content = "<p>Kept on the phone</p>"))
        // The inserts run on their own thread, which is joined before going on, so the data is
        // stored before the lesson page starts.
        Thread {
            repository.insertCourse(CourseBean(id = "1", name = "English Grammar"))
            repository.insertLesson(LessonBean(id = "107", courseId = "1", name = "Unit 1 reading", type = "article", lessonDetailBean = detail))
            repository.insertLessonResources(LessonResourcesBean(name = "notes.pdf", lessonId = "107", courseId = "1", materialsIndex = "0", downloadStatus = "complete"))
        }.apply { start(); join() }
        // With isOffLine true the page must show the stored content, a line for the stored
        // resource and no write-comment control.
        host.start(Intent(host.current, CourseDetailActivity::class.java)
            .putExtra("courseId", "1").putExtra("lessonId", "107").putExtra("isOffLine", true))
        val webView = shadowOf(host.current.findViewById<WebView>(R.id.contentWV))
        host.waitUntil { webView.lastLoadDataWithBaseURL?.data?.contains("Kept on the phone") == true }
        host.waitUntil { host.texts().contains("资料：notes.pdf") }
        assertEquals(View.GONE, host.current.findViewById<View>(R.id.writeCommentTV).visibility)
    }
}
