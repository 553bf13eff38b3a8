/*
 * Holds a price and size with a counted list of GroupOn entries, each with an optional Leader
 * whose nickname defaults to empty.
 */
package com.tormemex.procedure.model

data class GroupOnsBean(
        val price: Double = 0.0,
        val size: Int = 0,
        val total: Int = 0,
        val data: List<GroupOn> = listOf()
) {
    data class GroupOn(
            val id: Int = 0,
            val lack: Int = 0,
            val endAt: String = "",
            val leader: Leader? = null
    )

    data class Leader(
            val nickname: String = ""
    )
}
