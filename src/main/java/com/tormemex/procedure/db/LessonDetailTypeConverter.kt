/*
 * Room type converters that store a LessonDetailBean as Gson JSON text and parse it back; a null
 * value stays null in both directions.
 */
package com.tormemex.procedure.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.tormemex.procedure.model.LessonDetailBean

class LessonDetailTypeConverter {
    private val gson = Gson()

    @TypeConverter
    fun toJson(bean: LessonDetailBean?): String? = bean?.let { gson.toJson(it) }

    @TypeConverter
    fun fromJson(json: String?): LessonDetailBean? = json?.let { gson.fromJson(it, LessonDetailBean::class.java) }
}
