/*
 * An order record with its prices, status, times and items; every property has a default, so a
 * no-argument constructor exists.
 */
package com.tormemex.procedure.model

data class OrderDetailBean(
        val id: Int = 0,
        val orderNumber: String = "",
        val payStatus: String = "",
        val price: Double = 0.0,
        val couponPrice: Double = 0.0,
        val deductPrice: Double = 0.0,
        val createdAt: String = "",
        val expireAt: String? = null,
        val commodities: List<OrderBean.Commodity> = listOf()
)
