/*
 * A counted list of courses: a total plus the returned Data entries. listCover may be null, while
 * cover defaults to empty.
 */
package com.tormemex.procedure.model

data class StudyBean(
        val total: Int = 0,
        val `data`: List<Data> = listOf()
) {
    data class Data(
            val id: Int = 0,
            val listCover: String? = null,
            val cover: String = "",
            val name: String = "",
            val userCount: Int = 0,
            val lessonCount: Int = 0,
            val totalLesson: Int = 0
    )
}
