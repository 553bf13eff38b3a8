/*
 * Error callback that accepts any Throwable, including null, and discards it.
 */
package com.tormemex.procedure.ui.activity.my

object CancelErrorIgnorer : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
    }

}
