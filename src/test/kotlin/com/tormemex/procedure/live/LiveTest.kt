/*
 * Robolectric tests of the live lesson screens, reached from the Study tab by a student who is
 * already logged in. setUp starts a Backend, asks it for a token for one mobile number, and writes
 * a login JSON under "ss_login_info" in the "ss_name" shared preferences before launch. It then
 * opens the Study tab and the first purchased course. Each test taps a lesson row by position: 2
 * leads to a live lesson, 3 to a playback and 4 to a native RTC room. The click and row helpers
 * let 1.5 s of device time pass after each tap.
 */
package com.tormemex.procedure.live

import android.content.Context
import android.content.pm.ActivityInfo
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.R
import com.tormemex.procedure.host.Backend
import com.tormemex.procedure.host.Host
import com.tormemex.procedure.ui.activity.home.course.CourseLiveActivity
import com.tormemex.procedure.ui.activity.home.course.CourseLivePlaybackActivity
import com.tormemex.procedure.ui.activity.home.course.LiveRtcNativeActivity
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
class LiveTest {
    private val backend = Backend()
    private val host = Host()

    @Before
    fun setUp() {
        System.setProperty("procedure.baseUrl", backend.start())
        val token = backend.tokenFor("13800138000")
        // commit writes synchronously, so the login entry is stored before host.launch runs a few
        // lines below.
        RuntimeEnvironment.getApplication().getSharedPreferences("ss_name", Context.MODE_PRIVATE).edit()
            .putString("ss_login_info", """{"accessToken":"$token","user":{"id":"1","mobile":"13800138000","role":"student","nickname":"Lily"}}""")
            .commit()
        host.launch()
        host.wait(9000)
        click(R.id.studyTabTV)
        row(R.id.purchasedRecy, 0)
    }

    @After
    fun tearDown() = backend.shutdown()

    private fun click(id: Int) {
        host.current.findViewById<View>(id).performClick()
        host.wait(1500)
    }

    private fun row(id: Int, position: Int) {
        // No scrolling is done, so the row must already be laid out; otherwise the view holder is
        // null and the !! throws.
        host.current.findViewById<RecyclerView>(id).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        host.wait(1500)
    }

    private fun chatCount() = host.current.findViewById<RecyclerView>(R.id.chatRecy).adapter!!.itemCount

    @Test
    fun liveLessonShowsTheBriefChatsAndGoesFullScreen() {
        row(R.id.lessonRecy, 2)
        val live = host.current
        // Together, the two checks require the live screen itself and rule out the playback one.
        assertTrue(live is CourseLiveActivity && live !is CourseLivePlaybackActivity)
        assertTrue(shadowOf(live.findViewById<WebView>(R.id.introduceWV)).lastLoadDataWithBaseURL.data.contains("Live: questions and answers: what you will learn"))
        host.current.findViewById<EditText>(R.id.chatET).setText("hello teacher")
        // Sending the typed text adds one chat, and a second tap on reply leaves the count at 1.
        click(R.id.replyTV)
        assertEquals(1, chatCount())
        click(R.id.replyTV)
        assertEquals(1, chatCount())
        click(R.id.fullScreenTV)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.requestedOrientation)
    }

    @Test
    fun stoppedLessonOpensThePlaybackWithoutTheChatBox() {
        row(R.id.lessonRecy, 3)
        assertTrue(host.current is CourseLivePlaybackActivity)
        assertEquals(View.GONE, host.current.findViewById<View>(R.id.commentLL).visibility)
    }

    @Test
    fun smallClassOpensTheRoomWithTheLessonsToken() {
        row(R.id.lessonRecy, 4)
        assertTrue(host.current is LiveRtcNativeActivity)
        // The room is started with a "token" extra, which must begin with "live-".
        assertTrue(host.current.intent.getStringExtra("token")!!.startsWith("live-"))
    }
}
