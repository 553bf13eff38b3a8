package com.tormemex.procedure.ui.activity.home.commodity

internal object ObjectIgnorer : (Any?) -> Unit {
    // The value is deliberately ignored.
    override fun invoke(it: Any?) {
    }
}
