/*
 * A redeem code made of a serial number, a secret key and an end date, all strings.
 */
package com.tormemex.procedure.model

data class RedeemCodeBean(
        val serialNumber: String = "",
        val secretKey: String = "",
        val endDate: String = ""
)
