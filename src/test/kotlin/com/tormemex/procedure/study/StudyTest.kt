package com.tormemex.procedure.study

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.R
import com.tormemex.procedure.host.Backend
import com.tormemex.procedure.host.Host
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

@RunWith(RobolectricTestRunner::class)
class StudyTest {
    private val backend = Backend()
    private lateinit var token: String

    @Before
    fun setUp() {
        System.setProperty("procedure.baseUrl", backend.start())
        token = backend.tokenFor("13800138000")
        RuntimeEnvironment.getApplication().getSharedPreferences("ss_name", Context.MODE_PRIVATE).edit()
            .putString("ss_login_info", """{"accessToken":"$token","user":{"id":"1","mobile":"13800138000","role":"student","nickname":"Lily"}}""")
            .commit()
    }

    @After
    fun tearDown() {
        backend.shutdown()
    }

    private fun Host.recy(id: Int) = current.findViewById<RecyclerView>(id)

    private fun Host.clickRow(id: Int, position: Int) {
        recy(id).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        wait(1500)
    }

    private fun Host.click(id: Int) {
        current.findViewById<View>(id).performClick()
        wait(1500)
    }

    private fun Host.sortAt(position: Int) =
        recy(R.id.lessonRecy).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.sortTV).text.toString()

    @Test
    fun studyCourseLessonCommentAndStudyTime() {
        val host = Host()
        host.launch()
        host.wait(9000)
        assertTrue(host.describe(host.current), host.current is MainActivity)
        host.click(R.id.studyTabTV)
        assertEquals(20, host.recy(R.id.purchasedRecy).adapter!!.itemCount)
        host.recy(R.id.purchasedRecy).scrollBy(0, 100_000)
        host.wait(1500)
        assertEquals(22, host.recy(R.id.purchasedRecy).adapter!!.itemCount)
        host.recy(R.id.purchasedRecy).scrollToPosition(0)
        host.wait(500)
        host.clickRow(R.id.purchasedRecy, 0)
        val list = host.current
        assertTrue(list is CourseListActivity)

        assertEquals("1", host.sortAt(0))
        host.click(R.id.orderTV)
        assertEquals("23", host.sortAt(0))
        assertEquals("21", host.sortAt(2))
        host.clickRow(R.id.lessonRecy, 2)
        assertTrue(host.current === list)

        host.clickRow(R.id.lessonRecy, 0)
        val detail = host.current
        assertTrue(detail is CourseDetailActivity)
        val html = shadowOf(detail.findViewById<WebView>(R.id.contentWV)).lastLoadDataWithBaseURL
        assertTrue(html.data.contains("Unit 17 reading") && html.data.contains("lesson.css"))

        host.click(R.id.writeCommentTV)
        assertTrue(host.current is SendCommentActivity)
        host.current.findViewById<EditText>(R.id.contentET).setText("Clear and useful, thanks")
        host.click(R.id.tv_toolbar_right_text)
        assertTrue(host.current === detail)
        assertTrue(host.texts().toString(), host.texts().contains("Clear and useful, thanks"))

        host.wait(3000)
        detail.onBackPressed()
        host.wait(1500)
        assertTrue(host.current === list)
        val lessons = OkHttpClient().newCall(Request.Builder()
            .url(backend.baseUrl + "api/cli/course/1/lessons?page=1&order=desc").header("Authorization", token).build())
            .execute().body()!!.string()
        assertTrue(lessons, Regex("\"id\":\"123\"[^}]*\"finishRate\":100").containsMatchIn(lessons))
    }
}
