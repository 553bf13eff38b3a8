/*
 * Holds openid, unionid and nickname strings, each defaulting to an empty string.
 */
package com.tormemex.procedure.model

data class WXUserInfoBean(
        val openid: String = "",
        val unionid: String = "",
        val nickname: String = ""
)
