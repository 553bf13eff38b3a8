/*
 * Immutable id, title, content and creation time of a message.
 */
package com.tormemex.procedure.model

data class MessageDetailBean(
        val id: Int = 0,
        val title: String = "",
        val content: String = "",
        val createdAt: String = ""
)
