/*
 * Message record where isRead is the only var, so read state can change on an existing instance;
 * several type and status strings are nullable.
 */
package com.tormemex.procedure.model

data class MessageBean(
        val id: Int = 0,
        val title: String = "",
        val content: String = "",
        val createdAt: String = "",
        var isRead: Boolean = false,
        val targetType: String = "",
        val commentType: String? = null,
        val targetId: String = "",
        val lessonType: String? = null,
        val courseId: String = "",
        val domainType: String = "",
        val domainId: String = "",
        val liveStatus: String? = null,
        val liveType: String? = null
)
