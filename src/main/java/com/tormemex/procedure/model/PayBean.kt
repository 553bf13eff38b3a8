/*
 * Carries the fields of a signed payment request; all default to empty or zero, which gives a
 * no-argument constructor.
 */
package com.tormemex.procedure.model

data class PayBean(
        val appId: String = "",
        val partnerId: String = "",
        val prepayId: String = "",
        val packageStr: String = "",
        val nonceStr: String = "",
        val timestamp: Long = 0,
        val sign: String = ""
)
