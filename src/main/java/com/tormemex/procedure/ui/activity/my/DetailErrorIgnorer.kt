package com.tormemex.procedure.ui.activity.my

object DetailErrorIgnorer : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
    }

}
