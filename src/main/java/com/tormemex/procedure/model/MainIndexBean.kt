/*
 * Mutable row pairing an id, an optional MainBean and a uuid; MainIndexDao reads back only the row
 * with id 1.
 */
package com.tormemex.procedure.model

data class MainIndexBean(
        var id: Int = 0,
        var mainBean: MainBean? = null,
        var uuid: String = ""
)
