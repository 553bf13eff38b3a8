/*
 * Order record with its commodities and price, payPrice and paidPrice amounts; payStatus alone is
 * a var, so it can be updated on an existing order.
 */
package com.tormemex.procedure.model

data class OrderBean(
        val id: Int = 0,
        val orderNumber: String = "",
        val preSale: PreSale? = null,
        val commodities: List<Commodity> = listOf(),
        var payStatus: String = "",
        val price: Double = 0.0,
        val payPrice: Double = 0.0,
        val paidPrice: Double = 0.0,
        val expireAt: String? = null,
        val eventType: String? = null
) {
    /**
     * PreSale has no fields, so the preSale property can only be present or null.
     */
    class PreSale

    data class Commodity(
            val listCover: String? = null,
            val cover: String = "",
            val name: String = "",
            val price: Double = 0.0
    )
}
