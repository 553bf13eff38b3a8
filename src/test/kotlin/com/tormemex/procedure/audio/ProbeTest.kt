package com.tormemex.procedure.audio

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.media.MediaBrowserServiceCompat
import com.tormemex.procedure.commom.media.client.MediaBrowserHelper
import com.tormemex.procedure.commom.media.service.MusicService
import com.tormemex.procedure.host.Backend
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ProbeTest {
    private val backend = Backend()

    @Before
    fun setUp() {
        System.setProperty("procedure.baseUrl", backend.start())
        val token = backend.tokenFor("13800138000")
        RuntimeEnvironment.getApplication().getSharedPreferences("ss_name", Context.MODE_PRIVATE).edit()
            .putString("ss_login_info", """{"accessToken":"$token","user":{"id":"1","mobile":"13800138000","role":"student","nickname":"Lily"}}""")
            .commit()
    }

    @After
    fun tearDown() { backend.shutdown() }

    private fun pass(ms: Long) {
        var left = ms
        while (left > 0) { Thread.sleep(15); shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS); left -= 100 }
    }

    @Test
    fun probe() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        val app = RuntimeEnvironment.getApplication()
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.baseUrl + "files/audio/lesson-102.wav"), ShadowMediaPlayer.MediaInfo(6000, 0))
        val service = Robolectric.buildService(MusicService::class.java).create().get()
        val binder = service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        println("binder=$binder")
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MusicService::class.java), binder)
        MediaBrowserHelper.playLesson(app, "1", "102")
        pass(3000)
        println("lib=" + com.tormemex.procedure.commom.media.service.contentcatalogs.MusicLibrary.hasMedia("102") + " bound=" + shadowOf(app).boundServiceConnections.size + " unbound=" + shadowOf(app).unboundServiceConnections.size)
        println("state=" + MediaBrowserHelper.playbackState + " meta=" + MediaBrowserHelper.metadata?.description)
        pass(5000)
        fun f(o: Any?, n: String): Any? { var c: Class<*>? = o!!.javaClass; while (c != null) { try { val fl = c.getDeclaredField(n); fl.isAccessible = true; return fl.get(o) } catch (e: NoSuchFieldException) { c = c.superclass } }; return "nofield:$n" }
        val mb = f(MediaBrowserHelper, "mediaBrowser")
        val impl = f(mb, "mImpl"); println("impl=" + impl)
        val fwk = f(impl, "mBrowserFwk"); println("fwk state=" + f(fwk, "mState") + " binder=" + f(fwk, "mServiceBinder") + " conn=" + f(fwk, "mServiceConnection"))
        val simpl = f(service, "mImpl"); val sfwk = f(simpl, "mServiceFwk"); println("sfwk=" + sfwk + " session=" + f(sfwk, "mSession") + " conns=" + f(sfwk, "mConnections"))
        println("ctrl=" + f(MediaBrowserHelper, "mediaController") + " pending=" + f(MediaBrowserHelper, "pending"))
        val sess = f(service, "session") as android.support.v4.media.session.MediaSessionCompat
        println("sess state=" + sess.controller.playbackState + " meta=" + sess.controller.metadata + " pb=" + f(f(service, "playback"), "mediaPlayer"))
        println("state2=" + MediaBrowserHelper.playbackState + " lib=" + com.tormemex.procedure.commom.media.service.contentcatalogs.MusicLibrary.hasMedia("102") + " bound=" + shadowOf(app).boundServiceConnections.size + " started=" + shadowOf(app).peekNextStartedService())
    }
}
