package com.tormemex.procedure.commom.media.client

import android.content.ComponentName
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.tormemex.procedure.MyApp
import com.tormemex.procedure.commom.media.service.MusicService
import com.tormemex.procedure.commom.media.service.contentcatalogs.MusicLibrary
import com.tormemex.procedure.commom.retrofit.HttpRequestHelper
import org.jetbrains.anko.doAsync

/** The client side of the audio service: one connection for the whole app. */
object MediaBrowserHelper {

    interface CallbackCommand {
        fun perform(callback: MediaControllerCompat.Callback)
    }

    /** The lesson being played: its course is the study id and the lesson the chapter id of the study-time report. */
    object PlayInfoHolder {
        private var courseId = "-1"
        private var lessonId = "-1"

        /** "-1" when nothing is played: no study time is reported then. */
        fun getStudyId() = courseId

        fun getChapterId() = lessonId

        fun getPlayingLessonId() = lessonId

        /** Stops the playing lesson; with [release] the connection to the service is dropped too. */
        fun stop(context: Context, release: Boolean) {
            if (release) MediaBrowserHelper.release(context, true) else MediaBrowserHelper.transportControls?.stop()
            set("-1", "-1")
        }

        internal fun set(courseId: String, lessonId: String) {
            this.courseId = courseId
            this.lessonId = lessonId
        }
    }

    private var mediaBrowser: MediaBrowserCompat? = null
    private var mediaController: MediaControllerCompat? = null
    private val callbacks = ArrayList<MediaControllerCompat.Callback>()
    private val pending = ArrayList<(MediaControllerCompat) -> Unit>()
    private var playList: List<String> = emptyList()
    private var requests: HttpRequestHelper? = null
    private var handler: Handler? = null
    private val sleepRunnable = Runnable {
        sleepMinutes = -1
        mediaController?.transportControls?.pause()
    }

    /** Minutes of the running sleep countdown, -1 when none runs. */
    var sleepMinutes = -1
        private set

    val transportControls: MediaControllerCompat.TransportControls?
        get() = mediaController?.transportControls

    val playbackState: PlaybackStateCompat?
        get() = mediaController?.playbackState

    val metadata: MediaMetadataCompat?
        get() = mediaController?.metadata

    fun getCourseId() = PlayInfoHolder.getStudyId()

    fun getLessonId() = PlayInfoHolder.getChapterId()

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) = perform(MetadataChangedCommand(metadata))

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) = perform(PlaybackStateChangedCommand(state))

        override fun onSessionDestroyed() {
            perform(ResetStateCommand())
            mediaController = null
        }
    }

    private fun perform(command: CallbackCommand) = callbacks.toList().forEach { command.perform(it) }

    /** [callback] hears the current metadata and state at once (when connected), then every change. */
    fun registerCallback(callback: MediaControllerCompat.Callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback)
        mediaController?.let {
            MetadataChangedCommand(it.metadata).perform(callback)
            PlaybackStateChangedCommand(it.playbackState).perform(callback)
        }
    }

    fun unregisterCallback(callback: MediaControllerCompat.Callback) {
        callbacks.remove(callback)
    }

    private fun withController(context: Context, action: (MediaControllerCompat) -> Unit) {
        val controller = mediaController
        if (controller != null) {
            action(controller)
        } else {
            pending.add(action)
            connect(context.applicationContext)
        }
    }

    private fun connect(app: Context) {
        if (mediaBrowser != null) return
        mediaBrowser = MediaBrowserCompat(app, ComponentName(app, MusicService::class.java), object : MediaBrowserCompat.ConnectionCallback() {
            override fun onConnected() {
                val controller = MediaControllerCompat(app, mediaBrowser!!.sessionToken)
                controller.registerCallback(controllerCallback)
                mediaController = controller
                perform(MetadataChangedCommand(controller.metadata))
                perform(PlaybackStateChangedCommand(controller.playbackState))
                val actions = pending.toList()
                pending.clear()
                actions.forEach { it(controller) }
            }

            override fun onConnectionSuspended() {
                mediaController?.unregisterCallback(controllerCallback)
                mediaController = null
                mediaBrowser = null
            }

            override fun onConnectionFailed() {
                mediaBrowser = null
                pending.clear()
            }
        }, null)
        mediaBrowser!!.connect()
    }

    /** The lessons of the course's play list, in playing order. */
    fun setPlayList(lessonIds: List<String>) {
        playList = lessonIds
    }

    /**
     * Plays a lesson of a course: from the catalogue when it is there, else it is added first, from the lesson's
     * audio material (offline: the downloaded file).
     */
    fun playLesson(context: Context, courseId: String, lessonId: String, isOffLine: Boolean = false) {
        PlayInfoHolder.set(courseId, lessonId)
        if (MusicLibrary.hasMedia(lessonId)) {
            play(context, lessonId)
        } else if (isOffLine) {
            val repository = MyApp.instance.dataRepository
            val main = mainHandler()
            doAsync {
                val lesson = repository.findLessonBeanByIds(courseId, lessonId)
                val file = repository.findLessonResourcesListByIds(courseId, lessonId)
                    .firstOrNull { it.type == "audio" && it.downloadStatus == "complete" } ?: return@doAsync
                main.post {
                    MusicLibrary.createMediaMetadataCompat(lessonId, file.localUrl, lesson?.cover ?: "", lesson?.name ?: file.name)
                    if (PlayInfoHolder.getChapterId() == lessonId) play(context, lessonId)
                }
            }
        } else {
            val http = requests ?: HttpRequestHelper().also { requests = it }
            http.httpRequest(http.apiStores.getLessonDetail(courseId, lessonId), { detail ->
                val lesson = detail?.lesson
                val url = lesson?.materials?.firstOrNull { it.type == "audio" }?.path
                if (lesson != null && url != null && !MusicLibrary.hasMedia(lessonId)) {
                    MusicLibrary.createMediaMetadataCompat(lessonId, url, lesson.cover, lesson.name)
                }
                if (url != null && PlayInfoHolder.getChapterId() == lessonId) play(context, lessonId)
            })
        }
    }

    private fun play(context: Context, lessonId: String) =
        withController(context) { it.transportControls.playFromMediaId(lessonId, null) }

    /** After a lesson ends: the next lesson of the play list, if any. */
    fun playNext(context: Context) {
        val index = playList.indexOf(PlayInfoHolder.getChapterId())
        if (index < 0 || index + 1 >= playList.size) return
        playLesson(context, PlayInfoHolder.getStudyId(), playList[index + 1])
    }

    /** Pauses playback after [minutes]; -1 cancels the countdown. */
    fun setSleepCountdown(minutes: Int) {
        val main = mainHandler()
        main.removeCallbacks(sleepRunnable)
        sleepMinutes = minutes
        if (minutes > 0) main.postDelayed(sleepRunnable, minutes * 60_000L)
    }

    private fun mainHandler() = handler ?: Handler(Looper.getMainLooper()).also { handler = it }

    /** The catalogue lost a downloaded file: it is built again on the next play; with [stop] playback stops. */
    fun refresh(context: Context, stop: Boolean) {
        MusicLibrary.clearAll()
        if (stop) mediaController?.transportControls?.stop()
    }

    /** Drops the connection; with [stop] the playing lesson stops and the catalogue is emptied. */
    fun release(context: Context, stop: Boolean) {
        if (stop) {
            mediaController?.transportControls?.stop()
            handler?.removeCallbacks(sleepRunnable)
            sleepMinutes = -1
            MusicLibrary.clearAll()
            playList = emptyList()
            requests = null
            PlayInfoHolder.set("-1", "-1")
        }
        mediaController?.unregisterCallback(controllerCallback)
        mediaController = null
        pending.clear()
        mediaBrowser?.disconnect()
        mediaBrowser = null
    }
}
