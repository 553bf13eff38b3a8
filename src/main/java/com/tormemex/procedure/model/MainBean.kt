/*
 * Tree of home data: optional banners and a list of HomeColumn sections, each carrying mappings,
 * lessons, teachers and lives. Teacher and Tag are declared deep inside Mapping.Course yet also
 * serve directly as HomeColumn.teachers, and HomeMoreBean pages Mapping items.
 * MainBeanTypeConverter stores a whole MainBean as one JSON string.
 */
package com.tormemex.procedure.model

/**
 * banner is nullable with a null default, while homeColumn defaults to an empty list.
 */
data class MainBean(
        val banner: List<Banner>? = null,
        val homeColumn: List<HomeColumn> = listOf()
) {
    data class Banner(
            val type: String = "",
            val targetValue: String = "",
            val coverUrl: String = ""
    )

    /**
     * mappings is the only mutable list, so entries can be added or removed on an existing column;
     * style is the only nullable field.
     */
    data class HomeColumn(
            val id: Int = 0,
            val title: String = "",
            val subtitle: String = "",
            val style: String? = null,
            val type: String = "",
            val mappings: MutableList<Mapping> = mutableListOf(),
            val lesson: List<Lesson> = listOf(),
            val teachers: List<Mapping.Course.Teacher> = listOf(),
            val lives: List<Live> = listOf()
    ) {
        data class Lesson(
                val id: Int = 0,
                val courseId: Int = 0,
                val name: String = "",
                val cover: String? = null,
                val commodityCode: String? = null,
                val type: String = "",
                val liveStatus: String = "",
                val liveType: String? = null
        )

        data class Live(
                val id: Int = 0,
                val name: String = "",
                val cover: String? = null,
                val startAt: String? = null,
                val liveStatus: String? = null
        )

        /**
         * discountPrice is nullable, so a missing discount stays null and is kept apart from a 0.0
         * value.
         */
        data class Mapping(
                val id: Int = 0,
                val name: String = "",
                val price: Double = 0.0,
                val discountPrice: Double? = null,
                val course: Course? = null
        ) {
            data class Course(
                    val listCover: String? = null,
                    val cover: String? = null,
                    val erectCover: String? = null,
                    val type: String = "",
                    val totalLesson: Int = 0,
                    val lessonCount: Int = 0,
                    val teacher: List<Teacher>? = null
            ) {
                /**
                 * tags defaults to an empty list and avatar to null.
                 */
                data class Teacher(
                        val id: Int = 0,
                        val name: String = "",
                        val avatar: String? = null,
                        val tags: List<Tag> = listOf()
                ) {
                    data class Tag(
                            val name: String = ""
                    )
                }
            }
        }
    }
}
