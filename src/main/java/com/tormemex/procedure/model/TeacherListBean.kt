/*
 * Holds one page of a paginated teacher list as Gson reads it: each SerializedName key maps a
 * snake_case JSON field onto a property, and data carries that page's teacher entries.
 */
package com.tormemex.procedure.model

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor; when Gson
 * builds the object through it, keys missing from the JSON keep these defaults, such as an empty
 * data list and a total of 0.
 */
data class TeacherListBean(
        @SerializedName("current_page")
        val currentPage: Int = 0,
        @SerializedName("data")
        val `data`: List<MainBean.HomeColumn.Mapping.Course.Teacher> = listOf(),
        @SerializedName("first_page_url")
        val firstPageUrl: String = "",
        @SerializedName("from")
        val from: Int = 0,
        @SerializedName("last_page")
        val lastPage: Int = 0,
        @SerializedName("last_page_url")
        val lastPageUrl: String = "",
        @SerializedName("next_page_url")
        val nextPageUrl: String = "",
        @SerializedName("path")
        val path: String = "",
        @SerializedName("per_page")
        val perPage: Int = 0,
        @SerializedName("prev_page_url")
        val prevPageUrl: Any = Any(),
        @SerializedName("to")
        val to: Int = 0,
        @SerializedName("total")
        val total: Int = 0
)
