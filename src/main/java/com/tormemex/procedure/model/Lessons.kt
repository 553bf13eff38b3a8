/*
 * Counted wrapper around a list of LessonBean items, both defaulting to empty.
 */
package com.tormemex.procedure.model

data class Lessons(
        val total: Int = 0,
        val `data`: List<LessonBean> = listOf()
)
