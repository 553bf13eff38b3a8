package com.tormemex.procedure.model

import com.a.a.a.c

data class TeacherListBean(
        @c(a = "current_page")
        val currentPage: Int = 0,
        @c(a = "data")
        val `data`: List<MainBean.HomeColumn.Mapping.Course.Teacher> = listOf(),
        @c(a = "first_page_url")
        val firstPageUrl: String = "",
        @c(a = "from")
        val from: Int = 0,
        @c(a = "last_page")
        val lastPage: Int = 0,
        @c(a = "last_page_url")
        val lastPageUrl: String = "",
        @c(a = "next_page_url")
        val nextPageUrl: String = "",
        @c(a = "path")
        val path: String = "",
        @c(a = "per_page")
        val perPage: Int = 0,
        @c(a = "prev_page_url")
        val prevPageUrl: Any = Any(),
        @c(a = "to")
        val to: Int = 0,
        @c(a = "total")
        val total: Int = 0
)
