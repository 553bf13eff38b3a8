/*
 * A nested result: a Boolean plus Ws entries, each holding Cw items that carry one string.
 */
package com.tormemex.procedure.model

data class XunFeiResultBean(
        val ls: Boolean = false,
        val ws: List<Ws> = listOf()
) {
    data class Ws(
            val cw: List<Cw> = listOf()
    )

    data class Cw(
            val w: String = ""
    )
}
