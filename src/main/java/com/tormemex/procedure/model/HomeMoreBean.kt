/*
 * Wraps an optional BasePagerBean of MainBean.HomeColumn.Mapping items.
 */
package com.tormemex.procedure.model

data class HomeMoreBean(
        val mappings: BasePagerBean<MainBean.HomeColumn.Mapping>? = null
)
