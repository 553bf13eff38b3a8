package com.tormemex.procedure.ui.activity.my

object DeleteErrorIgnorer : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
    }

}
