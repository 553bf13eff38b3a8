/*
 * A teacher profile: avatar, name, Tag and Info lists, and commodities typed as
 * MainBean.HomeColumn.Mapping, all defaulting to empty.
 */
package com.tormemex.procedure.model

data class TeacherDetailBean(
        val avatar: String = "",
        val name: String = "",
        val tags: List<Tag> = listOf(),
        val info: List<Info> = listOf(),
        val commodities: List<MainBean.HomeColumn.Mapping> = listOf()
) {
    data class Tag(
            val name: String = ""
    )

    data class Info(
            val subject: String = "",
            val content: String = ""
    )
}
