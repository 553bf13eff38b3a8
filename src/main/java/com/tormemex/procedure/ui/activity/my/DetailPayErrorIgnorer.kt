/*
 * Handles an error by doing nothing with it.
 */
package com.tormemex.procedure.ui.activity.my

object DetailPayErrorIgnorer : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
    }

}
