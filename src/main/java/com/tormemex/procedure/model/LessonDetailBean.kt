/*
 * Nested lesson detail: an optional course and a Lesson carrying materials, recommendations and a
 * live detail whose Extra holds an access token string. LessonDetailTypeConverter stores this
 * whole tree as one JSON string.
 */
package com.tormemex.procedure.model

data class LessonDetailBean(
        val course: CourseBean? = null,
        val lesson: Lesson = Lesson()
) {
    /**
     * materials, recommends and liveDetail default to empty values rather than null, so a Lesson
     * built with defaults can be walked without null checks.
     */
    data class Lesson(
            val id: Int = 0,
            val name: String = "",
            val type: String? = null,
            val content: String? = null,
            val hasQuiz: Int = 0,
            val videoTime: Int = 0,
            val cover: String = "",
            val brief: String = "",
            val materials: List<Material> = listOf(),
            val recommends: List<Recommend> = listOf(),
            val liveDetail: LiveDetail = LiveDetail()
    )

    data class Material(
            val name: String = "",
            val type: String = "",
            val path: String? = null
    )

    data class Recommend(
            val id: Int = 0,
            val name: String = "",
            val cover: String? = null,
            val price: Double = 0.0
    )

    data class LiveDetail(
            val extra: Extra = Extra()
    )

    data class Extra(
            val accessToken: String = ""
    )
}
