/*
 * Immutable holder of two private request fields, both defaulting to empty strings.
 */
package com.tormemex.procedure.model.request

class GroupOnBuyMsgReqBean constructor(private val type: String = "", private val groupon_id: String = ""){}
