package com.tormemex.procedure.ui.activity.home.commodity

internal object DetailErrorIgnorer : (Throwable?) -> Unit {
    // The error is deliberately ignored.
    override fun invoke(it: Throwable?) {
    }
}
