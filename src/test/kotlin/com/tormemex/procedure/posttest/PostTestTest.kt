/*
 * Robolectric tests of a lesson's post-test. Choice questions are answered by tapping, the spoken
 * question by holding a mic view, and the scores are then read back from the Backend. setUp signs
 * a student in by writing a token and a user JSON to shared preferences before any launch. Each
 * test then makes its own Host and calls openTest, which goes through the Study tab, the first
 * purchased course, its first lesson and that lesson's test button. Before a mic press a test sets
 * the "speech.text" system property, and the score that follows depends on it; tearDown clears the
 * property so it does not carry into the next test.
 */
package com.tormemex.procedure.posttest

import android.content.Context
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.StoragePaths
import com.tormemex.procedure.event.OnAfterTestEvent
import com.tormemex.procedure.host.Backend
import com.tormemex.procedure.host.Host
import com.tormemex.procedure.ui.activity.home.course.CourseDetailActivity
import com.tormemex.procedure.ui.activity.home.course.PostTestActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class PostTestTest {
    private val backend = Backend()
    private val mobile = "13800138000"

    @Before
    fun setUp() {
        System.setProperty("procedure.baseUrl", backend.start())
        val token = backend.tokenFor(mobile)
        RuntimeEnvironment.getApplication().getSharedPreferences("ss_name", Context.MODE_PRIVATE).edit()
            .putString("ss_login_info", """{"accessToken":"$token","user":{"id":"1","mobile":"$mobile","role":"student","nickname":"Lily"}}""")
            .commit()
    }

    @After
    fun tearDown() {
        System.clearProperty("speech.text")
        backend.shutdown()
    }

    private fun Host.row(recy: RecyclerView, position: Int): View {
        // Scrolls the position into view and lets 300 ms pass so its view holder exists. Callers
        // look a row up again after each change and do not keep an old view.
        recy.scrollToPosition(position)
        wait(300)
        return recy.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Study tab, course 1, its article lesson 101 with a quiz, then the lesson's test. */
    private fun Host.openTest(): PostTestActivity {
        launch()
        wait(9000)
        current.findViewById<View>(R.id.studyTabTV).performClick()
        wait(1500)
        row(current.findViewById(R.id.purchasedRecy), 0).performClick()
        wait(1500)
        row(current.findViewById(R.id.lessonRecy), 0).performClick()
        wait(1500)
        assertTrue(current is CourseDetailActivity)
        assertEquals(View.VISIBLE, current.findViewById<View>(R.id.postTestTV).visibility)
        current.findViewById<View>(R.id.postTestTV).performClick()
        wait(1500)
        return current as PostTestActivity
    }

    private fun Host.answer(test: PostTestActivity, question: Int, answer: Int): View {
        // Taps one choice and waits, then fetches the question row again so the caller sees it in
        // its marked state.
        val answers = row(test.findViewById(R.id.QARecy), question).findViewById<RecyclerView>(R.id.answersRecy)
        answers.findViewHolderForAdapterPosition(answer)!!.itemView.performClick()
        wait(1500)
        return row(test.findViewById(R.id.QARecy), question)
    }

    private fun View.tag(answer: Int): Int? {
        // Gives the resource id of the mark drawn on a choice, or null when the tag image is
        // hidden. For example, the right choice gives icon_correct.
        val tagIV = findViewById<RecyclerView>(R.id.answersRecy).findViewHolderForAdapterPosition(answer)!!.itemView.findViewById<ImageView>(R.id.tagIV)
        return if (tagIV.visibility == View.VISIBLE) shadowOf(tagIV.drawable).createdFromResId else null
    }

    private fun Host.pressMic(test: PostTestActivity, question: Int, realMillis: Long, end: Int = MotionEvent.ACTION_UP) {
        // A down and then an up, or a cancel, go straight to the mic with an event time 1500 ms
        // apart. When realMillis is above 0, 500 ms of device time pass and the thread also sleeps
        // for real, so both clocks move while the mic is held; with 0 the release comes at once,
        // which is the short-press case.
        val mic = row(test.findViewById(R.id.QARecy), question).findViewById<View>(R.id.micIV)
        val now = SystemClock.uptimeMillis()
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        if (realMillis > 0) {
            wait(500)
            Thread.sleep(realMillis)
        }
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now + 1500, end, 1f, 1f, 0))
        wait(2000)
    }

    @Test
    fun answersRightWrongAndSpokenReachTheBackend() {
        val events = ArrayList<OnAfterTestEvent>()
        val subscriber = object {
            @Subscribe
            fun on(event: OnAfterTestEvent) {
                events.add(event)
            }
        }
        EventBus.getDefault().register(subscriber)
        val host = Host()
        val test = host.openTest()
        assertTrue(host.texts().contains("课后测试"))
        // Three questions: choices at positions 0 and 1 and a spoken one at 2.
        assertEquals(3, test.findViewById<RecyclerView>(R.id.QARecy).adapter!!.itemCount)

        val right = host.answer(test, 0, 1)
        assertEquals(R.mipmap.icon_correct, right.tag(1))
        assertEquals(null, right.tag(0))
        assertEquals("【解析】Third person singular takes -s in the present simple.", right.findViewById<TextView>(R.id.explanationlTV).text.toString())
        assertEquals(View.VISIBLE, right.findViewById<View>(R.id.explanationlTV).visibility)
        // A wrong answer marks the chosen choice as an error and also marks the right one, here
        // position 0, as correct.
        val wrong = host.answer(test, 1, 1)
        assertEquals(R.mipmap.icon_error, wrong.tag(1))
        assertEquals(R.mipmap.icon_correct, wrong.tag(0))

        System.setProperty("speech.text", "Practice makes perfact.")
        // Holding for 1100 ms with one word misspelt gives a score of 66. Only the missed word,
        // "perfect", carries a colour span in the explanation.
        host.pressMic(test, 2, 1100)
        val voice = host.row(test.findViewById(R.id.QARecy), 2)
        assertEquals("得分：66", voice.findViewById<TextView>(R.id.scoreTV).text.toString())
        val explanation = voice.findViewById<TextView>(R.id.voiceExplanationlTV).text as Spanned
        val marked = explanation.getSpans(0, explanation.length, ForegroundColorSpan::class.java)
            .map { explanation.subSequence(explanation.getSpanStart(it), explanation.getSpanEnd(it)).toString() }
        assertEquals(listOf("perfect"), marked)

        // The recording is kept under the cache directory under the question id 507, and it must
        // be longer than 44 bytes.
        val wav = StoragePaths.getDirChe() + "/msc/507.wav"
        assertTrue(File(wav).length() > 44)
        // Registering a 1000 ms length lets the shadow MediaPlayer play the file. The icon shows
        // pause while it plays and goes back to play once 1.5 s have passed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav), ShadowMediaPlayer.MediaInfo(1000, 0))
        voice.findViewById<View>(R.id.playIV).performClick()
        host.wait(300)
        assertEquals(R.mipmap.icon_play_pause, shadowOf(host.row(test.findViewById(R.id.QARecy), 2).findViewById<View>(R.id.playIV).background).createdFromResId)
        host.wait(1500)
        assertEquals(R.mipmap.icon_play_res, shadowOf(host.row(test.findViewById(R.id.QARecy), 2).findViewById<View>(R.id.playIV).background).createdFromResId)
        // When loading the file throws, the icon stays at play.
        ShadowMediaPlayer.addException(DataSource.toDataSource(wav), IOException("recording gone"))
        host.row(test.findViewById(R.id.QARecy), 2).findViewById<View>(R.id.playIV).performClick()
        host.wait(300)
        assertEquals(R.mipmap.icon_play_res, shadowOf(host.row(test.findViewById(R.id.QARecy), 2).findViewById<View>(R.id.playIV).background).createdFromResId)

        // The backend stores one score per question: 100 for the right choice, 0 for the wrong one
        // and 66 for the spoken answer.
        assertEquals(100, backend.quizScore(mobile, 505))
        assertEquals(0, backend.quizScore(mobile, 506))
        assertEquals(66, backend.quizScore(mobile, 507))

        // Leaving the test destroys the screen and posts exactly one OnAfterTestEvent.
        test.onBackPressed()
        host.wait(1000)
        assertTrue(test.isDestroyed)
        assertEquals(1, events.size)
        EventBus.getDefault().unregister(subscriber)
    }

    @Test
    fun aShortPressOrNoSpeechSendsNothing() {
        val host = Host()
        val test = host.openTest()
        System.setProperty("speech.text", "Practice makes perfect.")
        // A press that ends in a cancel sends nothing, even after 61 s of device time.
        host.pressMic(test, 2, 1100, MotionEvent.ACTION_CANCEL)
        host.wait(61000)
        assertNull(backend.quizScore(mobile, 507))
        // Releasing at once shows the toast checked below.
        host.pressMic(test, 2, 0)
        assertEquals("录制时间过短", ShadowToast.getTextOfLatestToast())
        // With no speech text set, the press ends in the error toast, the explanation stays GONE
        // and no score is stored.
        System.clearProperty("speech.text")
        host.pressMic(test, 2, 1100)
        assertEquals("您好像没有说话哦.(错误码:10118)", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, host.row(test.findViewById(R.id.QARecy), 2).findViewById<View>(R.id.ExplanationlRl).visibility)
        assertNull(backend.quizScore(mobile, 507))
    }
}
