package com.tormemex.procedure.ui.activity.home.commodity

internal object CouponErrorIgnorer : (Throwable?) -> Unit {
    // The error is deliberately ignored.
    override fun invoke(it: Throwable?) {
    }
}
