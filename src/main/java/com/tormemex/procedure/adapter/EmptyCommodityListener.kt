/*
 * Supplies a commodity callback with an empty body, for use wherever a listener is required but no
 * reaction is wanted.
 */
package com.tormemex.procedure.adapter

import com.tormemex.procedure.model.OrderBean

class EmptyCommodityListener : (OrderBean.Commodity) -> Unit {
    // Commodity clicks are ignored.
    override fun invoke(commodity: OrderBean.Commodity) {
    }
}
