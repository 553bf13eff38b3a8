/*
 * Describes one purchasable commodity: base and event prices, purchase and collection flags, its
 * course and lessons, coupons, and optional Experience and GroupOn pricing.
 */
package com.tormemex.procedure.model

/**
 * isCollection is the only var, so it can be toggled on an existing instance; course, experience
 * and groupOn default to null, the lists to empty.
 */
data class CommodityDetailBean(
        val id: Int = 0,
        val code: String = "",
        val name: String = "",
        val price: Double = 0.0,
        val isInEvent: Boolean = false,
        val eventPrice: Double = 0.0,
        val isBuy: Boolean = false,
        var isCollection: Boolean = false,
        val userCount: Int = 0,
        val course: CourseBean? = null,
        val lessons: MutableList<LessonBean> = mutableListOf(),
        val coupons: MutableList<Coupon> = mutableListOf(),
        val isExperience: Int = 0,
        val isBuyExperience: Boolean = false,
        val experience: Experience? = null,
        val groupOn: GroupOn? = null
) {
    data class Coupon(
            val id: Int = 0,
            val price: Double = 0.0,
            val endAt: String = "",
            val isReceived: String = ""
    )

    data class Experience(
            val price: Double = 0.0,
            val days: Int = 0
    )

    data class GroupOn(
            val price: Double = 0.0,
            val size: Int = 0
    )
}
