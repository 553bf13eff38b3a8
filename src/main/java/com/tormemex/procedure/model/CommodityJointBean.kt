/*
 * Pricing view of a commodity: its course cover, base and event prices, optional Experience,
 * Coupon and GroupOn prices, deducts, and a list of Joint entries.
 */
package com.tormemex.procedure.model

/**
 * deducts and joint are nullable lists with null defaults, unlike course, which defaults to an
 * empty Course.
 */
data class CommodityJointBean(
        val code: String = "",
        val name: String = "",
        val course: Course = Course(),
        val price: Double = 0.0,
        val eventPrice: Double = 0.0,
        val isInEvent: Boolean = false,
        val isExperience: Int = 0,
        val isBuyExperience: Boolean = false,
        val experience: Experience? = null,
        val coupon: Coupon? = null,
        val groupOn: GroupOn? = null,
        val deducts: List<Deduct>? = null,
        val joint: List<Joint>? = null
) {
    data class Course(
            val cover: String = ""
    )

    data class Experience(
            val price: Double = 0.0
    )

    data class Coupon(
            val price: Double = 0.0
    )

    data class GroupOn(
            val price: Double = 0.0
    )

    data class Deduct(
            val name: String = "",
            val isBuy: Boolean = false,
            val price: Double = 0.0
    )

    /**
     * isLocalSelect is mutable and defaults to false, so selection can change on an existing
     * Joint; cjPrice and price are held as separate amounts.
     */
    data class Joint(
            val id: Int = 0,
            val cjId: Int = 0,
            val cover: String = "",
            val name: String = "",
            val cjPrice: Double = 0.0,
            val price: Double = 0.0,
            var isLocalSelect: Boolean = false
    )
}
