package com.tormemex.procedure.ui.activity.home.commodity

import com.tormemex.procedure.model.LessonBean

internal object LessonSelectedHandler : (LessonBean) -> Unit {
    // The selected lesson is not acted upon.
    override fun invoke(it: LessonBean) {
    }
}
