/*
 * Holds a user's mobile, avatar and nickname, each defaulting to an empty string.
 */
package com.tormemex.procedure.model

data class UserInfoBean(
        val mobile: String = "",
        val avatar: String = "",
        val nickname: String = ""
)
