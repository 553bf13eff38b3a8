/*
 * Room type converters that turn a MainBean into Gson JSON text and back, passing null through
 * unchanged.
 */
package com.tormemex.procedure.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.tormemex.procedure.model.MainBean

class MainBeanTypeConverter {
    private val gson = Gson()

    @TypeConverter
    fun toJson(bean: MainBean?): String? = bean?.let { gson.toJson(it) }

    @TypeConverter
    fun fromJson(json: String?): MainBean? = json?.let { gson.fromJson(it, MainBean::class.java) }
}
