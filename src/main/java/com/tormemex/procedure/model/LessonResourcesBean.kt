/*
 * Mutable resource row that LessonResourceDao filters by courseId and lessonId, holding network
 * and local paths, a download status, a Long totalLength summed per course, and four remark
 * strings.
 */
package com.tormemex.procedure.model

data class LessonResourcesBean(
        var name: String = "",
        var netUrl: String = "",
        var type: String = "",
        var localUrl: String = "",
        var lessonId: String = "",
        var courseId: String = "",
        var materialsIndex: String = "",
        var totalLength: Long = 0,
        var downloadStatus: String = "",
        var remark: String = "",
        var remarkOne: String = "",
        var remarkTwo: String = "",
        var remarkThree: String = ""
)
