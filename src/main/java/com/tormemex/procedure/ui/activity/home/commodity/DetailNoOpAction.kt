/*
 * An empty no-argument callback that loadDetail passes to httpRequest as its last argument.
 */
package com.tormemex.procedure.ui.activity.home.commodity

internal object DetailNoOpAction : Function0<Unit> {
    // Intentionally does nothing.
    override fun invoke() {
    }
}
