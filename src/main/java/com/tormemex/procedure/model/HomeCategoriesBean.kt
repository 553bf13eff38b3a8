/*
 * Mutable, Serializable category row; orgId alone is nullable, and HomeCategoriesDaoImpl maps its
 * six fields to columns in declared order.
 */
package com.tormemex.procedure.model

import java.io.Serializable

data class HomeCategoriesBean(
        var id: Int = 0,
        var name: String = "",
        var iconUrl: String = "",
        var sort: Int = 0,
        var createdAt: String = "",
        var orgId: String? = null
) : Serializable
