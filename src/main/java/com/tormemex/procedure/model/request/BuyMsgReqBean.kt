/*
 * Immutable holder of four private request fields, with empty-string or null defaults.
 */
package com.tormemex.procedure.model.request

class BuyMsgReqBean(private val type: String="", private val share_key: String="", private val joint_ids: List<String>? =null, private val event_type: String?=null) {}
