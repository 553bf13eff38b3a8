/*
 * Wraps one metadata value so that perform hands it, unchanged and possibly null, to any
 * MediaControllerCompat.Callback it is given.
 */
package com.tormemex.procedure.commom.media.client

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat

class MetadataChangedCommand(private val metadata: MediaMetadataCompat?)
    : MediaBrowserHelper.CallbackCommand {
    override fun perform(callback: MediaControllerCompat.Callback) {
        callback.onMetadataChanged(metadata)
    }
}
