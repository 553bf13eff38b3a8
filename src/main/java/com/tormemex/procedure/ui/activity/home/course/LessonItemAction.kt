/*
 * A singleton callback taking a LessonBean and passing it to checkLesson, whose body has no
 * statements.
 */
package com.tormemex.procedure.ui.activity.home.course

import com.tormemex.procedure.model.LessonBean

internal object LessonItemAction : Function1<LessonBean, Unit> {
    override fun invoke(item: LessonBean) {
        checkLesson(item)
    }

    fun checkLesson(item: LessonBean) {
    }

}
