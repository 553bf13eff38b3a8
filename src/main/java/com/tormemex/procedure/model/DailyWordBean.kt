/*
 * Immutable text record of a date, content and author, all defaulting to empty strings.
 */
package com.tormemex.procedure.model

data class DailyWordBean(
        val date: String = "",
        val content: String = "",
        val author: String = ""
)
