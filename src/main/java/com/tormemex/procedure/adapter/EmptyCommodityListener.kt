package com.tormemex.procedure.adapter

import com.tormemex.procedure.model.OrderBean

class EmptyCommodityListener: OrderCommodityAdapter.CommodityClickListener {
    // Commodity clicks are ignored.
    override fun onCommodityClick(commodity: OrderBean.Data.Commodity) {

    }
}
