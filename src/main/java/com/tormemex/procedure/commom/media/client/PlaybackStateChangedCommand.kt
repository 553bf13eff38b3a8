/*
 * Holds one playback state, possibly null, and delivers it to the given callback's
 * onPlaybackStateChanged each time perform is called.
 */
package com.tormemex.procedure.commom.media.client

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat

class PlaybackStateChangedCommand(private val state: PlaybackStateCompat?)
    : MediaBrowserHelper.CallbackCommand {
    override fun perform(callback: MediaControllerCompat.Callback) {
        callback.onPlaybackStateChanged(state)
    }
}
