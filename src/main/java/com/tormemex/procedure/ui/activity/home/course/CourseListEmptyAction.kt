/*
 * A singleton no-argument callback whose invoke calls doNothing, which has no statements.
 */
package com.tormemex.procedure.ui.activity.home.course

internal object CourseListEmptyAction : Function0<Unit> {
    override fun invoke() {
        doNothing()
    }

    fun doNothing() {
    }

}
