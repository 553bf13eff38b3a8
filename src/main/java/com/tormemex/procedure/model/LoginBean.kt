/*
 * Holds an access token, a User, an optional Org list and a currentOrg that, as a var defaulting
 * to null, can be set after construction.
 */
package com.tormemex.procedure.model

data class LoginBean(
        val accessToken: String = "",
        val user: User = User(),
        var currentOrg: Org? = null,
        val org: List<Org>? = null,
        val shareKey: String = ""
) {
    data class User(
            val id: String? = null,
            val mobile: String = "",
            val role: String = "",
            val avatar: String = "",
            val nickname: String = ""
    )

    data class Org(
            val orgLogo: String = "",
            val orgName: String = ""
    )
}
