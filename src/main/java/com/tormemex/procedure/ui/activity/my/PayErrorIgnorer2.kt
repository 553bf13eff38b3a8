package com.tormemex.procedure.ui.activity.my

object PayErrorIgnorer2 : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
    }

}
