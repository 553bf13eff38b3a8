package com.tormemex.procedure.ui.activity.home.commodity

internal object GroupOnsErrorIgnorer : (Throwable?) -> Unit {
    // The error is deliberately ignored.
    override fun invoke(it: Throwable?) {
    }
}
