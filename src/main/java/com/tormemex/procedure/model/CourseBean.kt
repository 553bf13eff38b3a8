/*
 * Mutable, Serializable course record; every field is a var, nullable fields default to null and
 * the rest to empty or zero.
 */
package com.tormemex.procedure.model

import java.io.Serializable

/**
 * Implementing Serializable lets instances pass through Java serialization; totalLength is a Long,
 * unlike the Int lesson counts.
 */
data class CourseBean(
        var id: String = "",
        var name: String = "",
        var cover: String = "",
        var brief: String? = null,
        var status: String = "",
        var createdAt: String = "",
        var code: String = "",
        var type: String = "",
        var qrPath: String? = null,
        var totalLesson: Int = 0,
        var lessonCount: Int = 0,
        var quizType: String? = null,
        var listCover: String? = null,
        var erectCover: String? = null,
        var serviceContact: String? = null,
        var totalLength: Long = 0,
        var uuid: String? = null
) : Serializable
