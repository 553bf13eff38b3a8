/*
 * A singleton error callback that forwards the nullable Throwable to onError, which has no
 * statements.
 */
package com.tormemex.procedure.ui.activity.home.course

internal object CourseListRetryErrorHandler : Function1<Throwable?, Unit> {

    override fun invoke(it: Throwable?) {
        onError(it)
    }

    fun onError(it: Throwable?) {
    }
}
