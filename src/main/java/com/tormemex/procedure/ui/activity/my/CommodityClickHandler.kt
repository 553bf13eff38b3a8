/*
 * Click callback for an order commodity; its body takes no action.
 */
package com.tormemex.procedure.ui.activity.my

import com.tormemex.procedure.model.OrderBean

object CommodityClickHandler : (OrderBean.Commodity) -> Unit {
    override fun invoke(commodity: OrderBean.Commodity) {
    }

}
