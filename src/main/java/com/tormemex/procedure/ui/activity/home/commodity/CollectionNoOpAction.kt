/*
 * An empty no-argument callback that CommodityListActivity.collect passes last to httpRequest.
 */
package com.tormemex.procedure.ui.activity.home.commodity

internal object CollectionNoOpAction : Function0<Unit> {
    // Intentionally does nothing.
    override fun invoke() {
    }
}
