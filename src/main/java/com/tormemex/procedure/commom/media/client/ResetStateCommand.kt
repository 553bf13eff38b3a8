/*
 * Tells the given callback its playback state changed to null, with no state or data of its own.
 */
package com.tormemex.procedure.commom.media.client

import android.support.v4.media.session.MediaControllerCompat

class ResetStateCommand : MediaBrowserHelper.CallbackCommand {
    override fun perform(callback: MediaControllerCompat.Callback) {
        callback.onPlaybackStateChanged(null)
    }
}
