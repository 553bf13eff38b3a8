package com.tormemex.procedure.commom.utils

import java.text.SimpleDateFormat
import java.util.Locale

object AppUtils {
    /** A server time "yyyy-MM-dd HH:mm:ss" as shown beside a comment: how long ago, or the day. */
    fun generateTime(time: String?): String {
        val date = try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time ?: "")
        } catch (e: Exception) {
            null
        } ?: return time ?: ""
        val minutes = (System.currentTimeMillis() - date.time) / 60000
        return when {
            minutes < 1 -> "刚刚"
            minutes < 60 -> "${minutes}分钟前"
            minutes < 24 * 60 -> "${minutes / 60}小时前"
            else -> SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date)
        }
    }
}
