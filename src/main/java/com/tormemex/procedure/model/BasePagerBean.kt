/*
 * Generic wrapper pairing a total count with a list of items; both default to zero or empty.
 */
package com.tormemex.procedure.model

data class BasePagerBean<T>(
        val total: Int = 0,
        val `data`: List<T> = listOf()
)
