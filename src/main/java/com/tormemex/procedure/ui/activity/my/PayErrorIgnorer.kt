/*
 * Error callback that accepts any Throwable, including null, and discards it.
 */
package com.tormemex.procedure.ui.activity.my

object PayErrorIgnorer : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
    }

}
