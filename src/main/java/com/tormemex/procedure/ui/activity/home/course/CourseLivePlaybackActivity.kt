package com.tormemex.procedure.ui.activity.home.course

/** A live lesson that has ended: the same screen, without the chat box. */
class CourseLivePlaybackActivity : CourseLiveActivity() {
    override val playback = true
}
