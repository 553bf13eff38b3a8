/*
 * Mutable course row observed through MyCourseDao; listCover, erectCover and expiredAt alone are
 * nullable, and finishRate is held as an Int.
 */
package com.tormemex.procedure.model

data class MyCourseBean(
        var id: Int = 0,
        var name: String = "",
        var cover: String = "",
        var totalLesson: Int = 0,
        var listCover: String? = null,
        var erectCover: String? = null,
        var expiredAt: String? = null,
        var status: String = "",
        var type: String = "",
        var finishRate: Int = 0,
        var quizType: String = "",
        var userCount: Int = 0,
        var lessonCount: Int = 0
)
