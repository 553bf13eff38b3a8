/*
 * Supplies a function-typed error callback that discards whatever throwable it receives.
 */
package com.tormemex.procedure.ui.activity.my

internal object CardCouponsErrorHandler {
    val instance : ((Throwable?) -> Unit) = {
        handleError(it)
    }
    fun handleError ( throwable : Throwable? ){
        // Errors are ignored.
    }
}
