/*
 * Encodes a bitmap as PNG, which is lossless, so quality 100 has no effect; recycling, if asked
 * for, follows compression.
 */
package com.tormemex.procedure.commom.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object ImageUtils {
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) bmp.recycle()
        return output.toByteArray()
    }
}
