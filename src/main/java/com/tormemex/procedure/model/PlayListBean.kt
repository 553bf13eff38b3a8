/*
 * A play-list entry; CourseAudioActivity matches its id, as a string, against lessonId.
 */
package com.tormemex.procedure.model

data class PlayListBean(
        val id: Int = 0,
        val name: String = ""
)
