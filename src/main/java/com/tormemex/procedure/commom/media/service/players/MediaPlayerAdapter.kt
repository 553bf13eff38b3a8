/*
 * Plays one media item at a time through an Android MediaPlayer and sends each state change to the
 * PlaybackInfoListener as a PlaybackStateCompat, together with the actions allowed in that state.
 * playFromMedia turns a media id into a URL through MusicLibrary. It rebuilds and synchronously
 * prepares the player only when the id changes or after a stop. While playing, a handler runnable
 * counts watched time each second. Pausing or reaching the end stops the count and, if the network
 * is connected, sends the watched seconds, break point and total length to the server, posting
 * OnAfterStudyEvent on success.
 */
package com.tormemex.procedure.commom.media.service.players

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.orhanobut.logger.Logger
import com.pili.pldroid.player.common.Util
import com.tormemex.procedure.commom.media.client.MediaBrowserHelper
import com.tormemex.procedure.commom.media.service.PlaybackInfoListener
import com.tormemex.procedure.commom.media.service.PlayerAdapter
import com.tormemex.procedure.commom.media.service.contentcatalogs.MusicLibrary
import com.tormemex.procedure.commom.retrofit.HttpRequestHelper
import com.tormemex.procedure.event.OnAfterStudyEvent
import org.greenrobot.eventbus.EventBus

class MediaPlayerAdapter(
    context: Context,
    private val playbackInfoListener: PlaybackInfoListener
) : PlayerAdapter(context) {

    private var mediaPlayer: MediaPlayer? = null
    private var mediaId: String? = null
    override var currentMedia: MediaMetadataCompat? = null
        private set
    /**
     * The last published PlaybackStateCompat state; it is 0 until the first change, which falls
     * into the else branch of availableActions.
     */
    private var state: Int = 0
    /**
     * Set on entering STOPPED, because release() has dropped the player; the next playFile then
     * rebuilds it even for the same media id.
     */
    private var seekWhileNotPlaying: Boolean = false
    // Watched time in milliseconds since the last report
    private var totalTimeMillis = 0L
    private val httpRequestHelper = HttpRequestHelper()
    private val mContext: Context = context.applicationContext
    /**
     * Position in milliseconds of a seek made while not playing, or -1 when there is none.
     */
    private var pendingSeekPosition = -1
    // Adds one second of watched time every second while playing
    private val totalTimeRunnable = object : Runnable {
        override fun run() {
            if (isPlaying) {
                totalTimeMillis += 1000
                mHandler.postDelayed(this, 1000)
                Logger.i("watchDuration = $totalTimeMillis")
            }
        }
    }

    /**
     * Built with no looper argument, so it posts to the looper of the thread that creates the
     * adapter; totalTimeRunnable reads it only when it runs, after construction.
     */
    private val mHandler = Handler()

    override val isPlaying: Boolean
        get() = mediaPlayer?.isPlaying ?: false

    private val availableActions: Long
        get() {
            // Four base actions are always present, plus extra ones for the state: for example,
            // STATE_PAUSED adds ACTION_PLAY and ACTION_STOP but not ACTION_PAUSE or
            // ACTION_SEEK_TO.
            var actions = PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH or
                             PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS

            actions = when (state) {
                PlaybackStateCompat.STATE_STOPPED -> actions or PlaybackStateCompat.ACTION_PLAY or
                        PlaybackStateCompat.ACTION_PAUSE
                PlaybackStateCompat.STATE_PLAYING -> actions or PlaybackStateCompat.ACTION_STOP or
                        PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_SEEK_TO
                PlaybackStateCompat.STATE_PAUSED -> actions or PlaybackStateCompat.ACTION_PLAY or
                        PlaybackStateCompat.ACTION_STOP
                else -> actions or PlaybackStateCompat.ACTION_PLAY or
                        PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_STOP or
                        PlaybackStateCompat.ACTION_PAUSE
            }
            return actions
        }

    fun getCurrentPosition(): Int {
        return mediaPlayer?.currentPosition ?: 0
    }

    private fun initializeMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer().apply {
                setOnCompletionListener {
                    // At the natural end the full length is reported as the break point, then the
                    // state turns PAUSED, not STOPPED, so seekWhileNotPlaying stays false.
                    putDuration(true)
                    setNewState(PlaybackStateCompat.STATE_PAUSED)
                    playbackInfoListener.onPlaybackCompleted()
                }
            }
        }
    }

    override fun playFromMedia(metadata: MediaMetadataCompat) {
        currentMedia = metadata
        playFile(metadata.description.mediaId)
    }

    private fun playFile(mediaId: String?) {
        // The same id with no stop in between only resumes; a different id, the first call, or a
        // stop since then forces a reload.
        var mediaChanged = this.mediaId == null || (this.mediaId != mediaId)
        if (seekWhileNotPlaying) {
            seekWhileNotPlaying = false
            mediaChanged = true
        }

        if (!mediaChanged) {
            if (!isPlaying) {
                this.play()
            }
            return
        }

        // Releasing first also ends any running tick chain; the new player stays empty until
        // setDataSource.
        this.release()
        this.mediaId = mediaId
        initializeMediaPlayer()

        try {
            // If MusicLibrary has no URL, the method returns with a new, unprepared player and no
            // state change.
            val url = MusicLibrary.getMusicUrl(mediaId!!) ?: return
            mediaPlayer!!.apply {
                setDataSource(url)
                // prepare() blocks until the source is ready; a failure here or in setDataSource
                // is rethrown as a RuntimeException naming the media id.
                prepare()
            }
            play()

            Logger.d("currentPlay:$url")
        } catch (ex: Exception) {
            throw RuntimeException("Failed to open file: " + this.mediaId!!, ex)
        }
    }

    override fun onStop() {
        // The state is published before release so the reported position still comes from the live
        // player.
        setNewState(PlaybackStateCompat.STATE_STOPPED)
        release()
        httpRequestHelper.onUnsubscribe()
    }

    private fun release() {
        // The tick chain of the released player ends with it, so a new play() starts the only one.
        mHandler.removeCallbacks(totalTimeRunnable)
        mediaPlayer?.apply {
            release()
            mediaPlayer = null
        }
    }

    override fun onPlay() {
        if (mediaPlayer != null && !mediaPlayer!!.isPlaying) {
            mediaPlayer!!.start()
            setNewState(PlaybackStateCompat.STATE_PLAYING)
            // Starts a fresh tick chain; the first second is counted after one second of play.
            mHandler.postDelayed(totalTimeRunnable, 1000)
        }
    }

    override fun onPause() {
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            mediaPlayer!!.pause()
            setNewState(PlaybackStateCompat.STATE_PAUSED)
            // Reports the watched time with the current position as the break point, then resets
            // the counter.
            putDuration(false)
        }

    }

    private fun setNewState(newPlayerState: Int) {
        state = newPlayerState

        if (state == PlaybackStateCompat.STATE_STOPPED) {
            seekWhileNotPlaying = true
        }

        // A seek made while not playing is reported until playback starts again
        val reportPosition: Long
        // Example: paused at 10000 ms, seekTo(30000) stores 30000; every report shows 30000 until
        // a PLAYING report, which still sends 30000 and then clears it.
        if (pendingSeekPosition >= 0) {
            reportPosition = pendingSeekPosition.toLong()
            if (state == PlaybackStateCompat.STATE_PLAYING) {
                pendingSeekPosition = -1
            }
        } else {
            reportPosition = mediaPlayer?.currentPosition?.toLong() ?: 0
        }

        val stateBuilder = PlaybackStateCompat.Builder()
        stateBuilder.setActions(availableActions)
        stateBuilder.setState(
            state,
            reportPosition,
            1.0f,
            SystemClock.elapsedRealtime()
        )
        playbackInfoListener.onPlaybackStateChanged(stateBuilder.build())
    }

    override fun seekTo(position: Long) {
        if (mediaPlayer != null) {
            if (!mediaPlayer!!.isPlaying) {
                // Only a seek made while not playing is held back for reporting.
                pendingSeekPosition = position.toInt()
            }
            mediaPlayer!!.seekTo(position.toInt())
            // Republishes the unchanged state so the listener gets the new position.
            setNewState(state)
        }
    }

    override fun setVolume(volume: Float) {
        mediaPlayer?.setVolume(volume, volume)
    }

    private fun putDuration(isSwitch: Boolean) {
        // The counter is reset even when offline, so time watched without a connection is not sent
        // later.
        mHandler.removeCallbacks(totalTimeRunnable)
        if (Util.isNetworkConnected(mContext)) {
            submitDuration(isSwitch)
        }
        totalTimeMillis = 0
    }

    private fun submitDuration(isSwitch: Boolean) {
        // A study id of "-1" skips the request entirely.
        if (MediaBrowserHelper.PlayInfoHolder.getStudyId() == "-1") {
            return
        }
        val api = httpRequestHelper.apiStores
        val studyId = MediaBrowserHelper.PlayInfoHolder.getStudyId()
        val chapterId = MediaBrowserHelper.PlayInfoHolder.getChapterId()
        // Values are sent as whole seconds: 65400 ms watched gives "65". On completion the break
        // point is the full duration, otherwise the current position, so 12345 ms gives "12".
        val watchDuration = (totalTimeMillis / 1000).toString()
        val breakPoint: Int = if (isSwitch) {
            mediaPlayer!!.duration
        } else {
            getCurrentPosition()
        }
        val breakPointStr = (breakPoint / 1000).toString()
        val totalTime = (mediaPlayer!!.duration / 1000).toString()
        // On success an OnAfterStudyEvent is posted on the default EventBus; the error callback
        // does nothing.
        httpRequestHelper.httpRequest(
            api.putDuration(studyId, chapterId, watchDuration, breakPointStr, totalTime),
            {
                EventBus.getDefault().post(OnAfterStudyEvent());
            }
        ) {
        }
    }
}
