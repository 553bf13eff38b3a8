/*
 * Mutable lesson record used by LessonDao's queries on courseId and sort; lessonDetailBean nests a
 * LessonDetailBean, the type LessonDetailTypeConverter turns into JSON text.
 */
package com.tormemex.procedure.model

/**
 * Flags such as isFree, hasQuiz and quizFin are Ints while lock and isSelect are Booleans.
 */
data class LessonBean(
        var id: String = "",
        var courseId: String = "",
        var name: String = "",
        var cover: String = "",
        var type: String? = null,
        var liveStatus: String = "",
        var startAt: String? = null,
        var updatedAt: String? = null,
        var isFree: Int = 0,
        var sort: Int = 0,
        var playbackDone: Int = 0,
        var hasQuiz: Int = 0,
        var videoTime: Int = 0,
        var finishRate: Int = 0,
        var quizFin: Int = 0,
        var lock: Boolean = false,
        var liveType: String? = null,
        var totalLength: Long = 0,
        var lessonDetailBean: LessonDetailBean? = null,
        var isSelect: Boolean = false,
        var downloadStatus: String = ""
)
