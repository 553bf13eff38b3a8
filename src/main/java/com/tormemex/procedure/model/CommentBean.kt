/*
 * Nests comments two levels deep: a counted list of top-level comments, each holding a list of
 * child replies.
 */
package com.tormemex.procedure.model

data class CommentBean(
        val total: Int = 0,
        val `data`: List<Comment> = listOf()
) {
    /**
     * childs is a MutableList, so replies can be appended to an existing comment in place.
     */
    data class Comment(
            val id: Int = 0,
            val userId: Int = 0,
            val officialLogo: Boolean = false,
            val avatar: String = "",
            val userName: String = "",
            val content: String = "",
            val createdAt: String = "",
            val childs: MutableList<Child> = mutableListOf()
    ) {
        /**
         * replyUserName alone is nullable and defaults to null, while every other field defaults
         * to zero or empty.
         */
        data class Child(
                val id: Int = 0,
                val targetType: String = "",
                val targetId: Int = 0,
                val parentId: Int = 0,
                val userId: Int = 0,
                val userName: String = "",
                val content: String = "",
                val replyUserName: String? = null
        )
    }
}
