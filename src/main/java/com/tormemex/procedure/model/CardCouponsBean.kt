/*
 * Immutable coupon record of commodity id, price, name, expiry and status, all defaulting to zero
 * or empty.
 */
package com.tormemex.procedure.model

data class CardCouponsBean(
        val commodityId: Int = 0,
        val price: Double = 0.0,
        val name: String = "",
        val expireAt: String = "",
        val status: String = ""
)
