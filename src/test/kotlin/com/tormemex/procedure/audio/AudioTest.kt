/*
 * Plays audio lessons end to end under Robolectric, which has no media-session service.
 * RoutedSession keeps the session's callback in SessionRouting and copies metadata and playback
 * state to every RoutedController built since. RoutedTransportControls posts each play, pause,
 * stop, seek or play-from-id to that callback on the main looper. setUp stores a logged-in user,
 * gives the three lesson files fake durations and binds a hand-made MusicService. step then lets
 * time pass and starts any other service the app asked for. tearDown releases the media browser,
 * destroys those services and empties SessionRouting.
 */
package com.tormemex.procedure.audio

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.WindowManager
import androidx.media.MediaBrowserServiceCompat
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.media.client.MediaBrowserHelper
import com.tormemex.procedure.commom.media.service.FloatMusicViewService
import com.tormemex.procedure.commom.media.service.MusicService
import com.tormemex.procedure.host.Backend
import com.tormemex.procedure.host.Host
import com.tormemex.procedure.ui.activity.home.course.CourseAudioActivity
import com.tormemex.procedure.ui.activity.home.course.CourseListActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaSession
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.TimeUnit

/** Robolectric has no system media-session service: these shadows route controllers to the app's one session, as the system does. */
object SessionRouting {
    /**
     * Each setCallback overwrites this, so only one session is routed. While it is null, commands
     * are dropped.
     */
    var callback: MediaSession.Callback? = null
    /**
     * Grows with every controller built, and is emptied only in tearDown.
     */
    val controllers = ArrayList<RoutedController>()
}

@Implements(MediaSession::class)
class RoutedSession : ShadowMediaSession() {
    @Implementation
    fun setCallback(callback: MediaSession.Callback?, handler: Handler?) {
        SessionRouting.callback = callback
    }

    /**
     * Stores the metadata on each controller and fires that controller's metadata-changed
     * callbacks.
     */
    @Implementation
    fun setMetadata(metadata: MediaMetadata?) =
        SessionRouting.controllers.forEach { it.setMetadata(metadata); it.executeOnMetadataChanged(metadata) }

    @Implementation
    fun setPlaybackState(state: PlaybackState?) = SessionRouting.controllers.forEach { it.setPlaybackState(state) }
}

@Implements(MediaController::class)
class RoutedController : ShadowMediaController() {
    @Implementation
    override fun __constructor__(context: Context, token: MediaSession.Token) {
        super.__constructor__(context, token)
        // Registered after the normal shadow set-up, so the session can reach it.
        SessionRouting.controllers.add(this)
    }
}

@Implements(MediaController.TransportControls::class)
class RoutedTransportControls {
    @Implementation fun play() = send { it.onPlay() }
    @Implementation fun pause() = send { it.onPause() }
    @Implementation fun stop() = send { it.onStop() }
    @Implementation fun seekTo(pos: Long) = send { it.onSeekTo(pos) }
    @Implementation fun playFromMediaId(mediaId: String, extras: Bundle?) = send { it.onPlayFromMediaId(mediaId, extras) }

    private fun send(action: (MediaSession.Callback) -> Unit) {
        // With no callback yet, the command is dropped. Posting to the main looper makes it run
        // when the looper next runs, not inside the caller.
        val callback = SessionRouting.callback ?: return
        Handler(Looper.getMainLooper()).post { action(callback) }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RoutedSession::class, RoutedController::class, RoutedTransportControls::class])
class AudioTest {
    private val backend = Backend()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Keyed by class name. It holds MusicService from setUp and whatever service step creates, so
     * tearDown destroys each one once.
     */
    private val services = HashMap<String, ServiceController<out Service>>()

    @Before
    fun setUp() {
        val base = backend.start()
        System.setProperty("procedure.baseUrl", base)
        val token = backend.tokenFor("13800138000")
        // Writes a login for 13800138000, with the backend's token, before the app is launched.
        app.getSharedPreferences("ss_name", Context.MODE_PRIVATE).edit()
            .putString("ss_login_info", """{"accessToken":"$token","user":{"id":"1","mobile":"13800138000","role":"student","nickname":"Lily"}}""")
            .commit()
        // MediaInfo takes the duration in ms, then the preparation delay. Lessons 102 and 122 last
        // 6 s and 108 lasts an hour, so 108 outlasts the ten-minute timer.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "files/audio/lesson-102.wav"), ShadowMediaPlayer.MediaInfo(6000, 0))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "files/audio/lesson-108.wav"), ShadowMediaPlayer.MediaInfo(3_600_000, 0))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "files/audio/lesson-122.wav"), ShadowMediaPlayer.MediaInfo(6000, 0))
        // Makes Settings.canDrawOverlays report true.
        ShadowSettings.setCanDrawOverlays(true)
        val music = Robolectric.buildService(MusicService::class.java).create()
        services[MusicService::class.java.name] = music
        // bindService for MusicService's component now returns this instance's media-browser
        // binder rather than building another service.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MusicService::class.java),
            music.get().onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
    }

    @After
    fun tearDown() {
        MediaBrowserHelper.release(app, true)
        Host().wait(200)
        services.values.forEach { it.destroy() }
        SessionRouting.callback = null
        SessionRouting.controllers.clear()
        backend.shutdown()
    }

    /** Lets time pass and runs the services the app started (a device would). */
    private fun Host.step(ms: Long = 1500) {
        // Drains every started-service intent. MusicService's intents are skipped because it
        // already exists. Any other class name gets a FloatMusicViewService, built once and
        // reused, which receives the intent through startCommand with flags 0 and start id 1.
        wait(ms)
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            val name = intent.component!!.className
            if (name == MusicService::class.java.name) continue
            val controller = services.getOrPut(name) { Robolectric.buildService(FloatMusicViewService::class.java).create() }
            controller.withIntent(intent).startCommand(0, 1)
        }
        wait(200)
    }

    private fun Host.click(id: Int) {
        current.findViewById<View>(id).performClick()
        step()
    }

    private fun Host.clickRow(id: Int, position: Int) {
        current.findViewById<RecyclerView>(id).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        step()
    }

    /**
     * False when there is no playback state yet.
     */
    private fun playing() = MediaBrowserHelper.playbackState?.state == PlaybackStateCompat.STATE_PLAYING

    private fun finishRate(lessonId: String): Int {
        val token = backend.tokenFor("13800138000")
        val body = OkHttpClient().newCall(Request.Builder().url(backend.baseUrl + "api/cli/course/1/lessons?page=1&order=asc")
            .header("Authorization", token).build()).execute().body()!!.string()
        // The regex needs the lesson's id and then finishRate in the same flat object, with no }
        // between them. {"id":"102","title":"x","finishRate":35} yields 35, and !! fails the test
        // if there is no match.
        return Regex("\"id\":\"$lessonId\"[^}]*\"finishRate\":(\\d+)").find(body)!!.groupValues[1].toInt()
    }

    @Test
    fun audioLessonPlaysReportsNextCountdownAndFloatingPlayer() {
        val host = Host()
        host.launch()
        // 9 s of device time pass after launch before the study tab is used.
        host.step(9000)
        host.click(R.id.studyTabTV)
        host.clickRow(R.id.purchasedRecy, 0)
        assertTrue(host.current is CourseListActivity)
        // Row 1 of the lesson list is lesson 102, whose audio is asserted below.
        host.clickRow(R.id.lessonRecy, 1)
        val audio = host.current
        assertTrue(audio is CourseAudioActivity)
        host.step(1500)
        assertTrue(playing())
        assertTrue(host.texts().contains("Present simple in audio"))

        host.click(R.id.playPauseIV)
        assertEquals(PlaybackStateCompat.STATE_PAUSED, MediaBrowserHelper.playbackState?.state)
        // Pausing must already have reported progress to the backend.
        val afterPause = finishRate("102")
        assertTrue(afterPause > 0)

        host.click(R.id.playPauseIV)
        assertTrue(playing())
        // Six more seconds run lesson 102's 6 s file to its end. Playback then moves on to 108,
        // and a higher finish rate is reported.
        host.step(6000)
        assertEquals("108", MediaBrowserHelper.getLessonId())
        assertTrue(playing())
        assertTrue(host.texts().contains("Unit 2 listening"))
        assertTrue(finishRate("102") > afterPause)

        host.click(R.id.countdownTV)
        // Row 1 of the countdown list sets 10 minutes. After 9 min playback continues, and 61 s
        // more makes 10 min 1 s. Because 108 lasts an hour, the pause comes from the timer.
        host.clickRow(R.id.countdownRecy, 1)
        assertTrue(host.texts().contains("10分钟后关闭"))
        shadowOf(Looper.getMainLooper()).idleFor(9, TimeUnit.MINUTES)
        assertTrue(playing())
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS)
        host.step(500)
        assertEquals(PlaybackStateCompat.STATE_PAUSED, MediaBrowserHelper.playbackState?.state)

        audio.onBackPressed()
        host.step()
        // The floating player is the window-manager view that holds maskIV. Tapping it must open a
        // new audio screen on lesson 108.
        val views = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE) as WindowManager).views
        val floating = views.first { it.findViewById<View>(R.id.maskIV) != null }
        floating.performClick()
        host.step()
        assertTrue(host.current is CourseAudioActivity && host.current !== audio)
        assertTrue(host.texts().contains("Unit 2 listening"))
        assertEquals("108", host.current.intent.getStringExtra("lessonId"))
    }

    @Test
    fun lastLessonOfPlayListEndsPlayback() {
        val host = Host()
        host.launch()
        host.step(9000)
        host.click(R.id.studyTabTV)
        host.clickRow(R.id.purchasedRecy, 0)
        // After orderTV, row 1 is lesson 122, the last of the play list. Seven seconds pass its 6
        // s end, and playback pauses there instead of moving on.
        host.click(R.id.orderTV)
        host.clickRow(R.id.lessonRecy, 1)
        assertTrue(host.current is CourseAudioActivity)
        host.step(1500)
        assertTrue(playing())
        assertEquals("122", MediaBrowserHelper.getLessonId())
        host.step(7000)
        assertEquals(PlaybackStateCompat.STATE_PAUSED, MediaBrowserHelper.playbackState?.state)
        assertEquals("122", MediaBrowserHelper.getLessonId())
        assertTrue(host.texts().contains("Unit 16 listening"))
    }
}
