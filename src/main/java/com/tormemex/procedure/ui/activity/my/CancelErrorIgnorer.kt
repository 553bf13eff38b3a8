package com.tormemex.procedure.ui.activity.my

object CancelErrorIgnorer : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
    }

}
