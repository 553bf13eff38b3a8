/*
 * Exposes the audio lessons as a browsable media session. Clients get one root and one flat list
 * from MusicLibrary, and their transport commands reach MediaPlayerAdapter through
 * SessionCallback. The player reports back through PlaybackListener, which copies each state into
 * the session and posts an animator start or stop event only when playing flips. When a lesson
 * ends, control passes to MediaBrowserHelper.playNext. The session must exist before the player,
 * since the listener writes into it.
 */
package com.tormemex.procedure.commom.media.service

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import com.tormemex.procedure.commom.media.client.MediaBrowserHelper
import com.tormemex.procedure.commom.media.service.contentcatalogs.MusicLibrary
import com.tormemex.procedure.commom.media.service.players.MediaPlayerAdapter
import com.tormemex.procedure.event.OnStartMusicViewAnimator
import com.tormemex.procedure.event.OnStopMusicViewAnimator
import org.greenrobot.eventbus.EventBus

/** The audio lessons' media session: plays the catalogue of [MusicLibrary] with [MediaPlayerAdapter]. */
class MusicService : MediaBrowserServiceCompat() {
    private lateinit var session: MediaSessionCompat
    private lateinit var playback: MediaPlayerAdapter
    /**
     * Records whether the last state posted to the EventBus was STATE_PLAYING. It starts false, so
     * the first PLAYING state posts a start event and a later PAUSED posts one stop event;
     * repeated states post nothing.
     */
    private var wasPlaying = false

    override fun onCreate() {
        super.onCreate()
        session = MediaSessionCompat(this, "MusicService")
        session.setCallback(SessionCallback())
        // Publishing the token is what lets connected MediaBrowser clients reach this session's
        // controller.
        sessionToken = session.sessionToken
        playback = MediaPlayerAdapter(this, PlaybackListener())
    }

    override fun onDestroy() {
        playback.stop()
        session.release()
        super.onDestroy()
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?) =
        BrowserRoot(MusicLibrary.root, null)

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        // parentId is ignored, so any parent id, including the root, yields the whole catalogue.
        result.sendResult(MusicLibrary.mediaItems.toMutableList())
    }

    private inner class SessionCallback : MediaSessionCompat.Callback() {
        override fun onPlayFromMediaId(mediaId: String, extras: Bundle?) {
            val metadata = MusicLibrary.getMetadata(this@MusicService, mediaId)
            session.setMetadata(metadata)
            session.isActive = true
            playback.playFromMedia(metadata)
        }

        override fun onPlay() {
            if (playback.currentMedia != null) playback.play()
        }

        override fun onPause() = playback.pause()

        override fun onStop() {
            playback.stop()
            session.isActive = false
        }

        override fun onSeekTo(pos: Long) = playback.seekTo(pos)
    }

    private inner class PlaybackListener : PlaybackInfoListener() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            session.setPlaybackState(state)
            val playing = state.state == PlaybackStateCompat.STATE_PLAYING
            if (playing != wasPlaying) {
                EventBus.getDefault().post(if (playing) OnStartMusicViewAnimator() else OnStopMusicViewAnimator())
                wasPlaying = playing
            }
        }

        override fun onPlaybackCompleted() {
            MediaBrowserHelper.playNext(this@MusicService)
        }
    }
}
