package com.tormemex.procedure.commom.media.service

import android.support.v4.media.session.PlaybackStateCompat

/** What the player tells the service: every new playback state, and the end of a lesson. */
abstract class PlaybackInfoListener {
    abstract fun onPlaybackStateChanged(state: PlaybackStateCompat)

    open fun onPlaybackCompleted() {}
}
