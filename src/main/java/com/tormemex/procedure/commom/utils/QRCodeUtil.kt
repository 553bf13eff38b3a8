/*
 * Renders text as a QR code bitmap, optionally with a logo scaled into its center. createQRImage
 * encodes the content with ZXing into a bit matrix and copies it into a pixel array. It then
 * builds an ARGB_8888 bitmap, hands it to addLogo when a logo is given, and round-trips the result
 * through PNG bytes. Empty content, or any exception on that path, yields null.
 */
package com.tormemex.procedure.commom.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.io.ByteArrayOutputStream

object QRCodeUtil {
    /**
     * 创建带logo的二维码
     * @param content:
     * 二维码的内容。比如一个网址，一段文字之类的
     * @param widthPix:
     * 二维码图片的宽
     * @param heightPix:
     * 二维码图片的高
     * @param logoBm:
     * 二维码中间的logo位图。
     */
    fun createQRImage(content: String?, widthPix: Int, heightPix: Int, logoBm: Bitmap?): Bitmap? {
        return try {

            if (content == null || "" == content) {
                return null
            }

            //配置参数
            val hints = HashMap<EncodeHintType, Any>()
            // The hints ask for UTF-8 text, error-correction level L (the lowest) and a quiet-zone
            // margin of one module.
            hints[EncodeHintType.CHARACTER_SET] = "utf-8"
            //容错级别
            hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.L
            //设置空白边距的宽度
            hints[EncodeHintType.MARGIN] = 1
            //生成二维码矩阵信息
            var matrix: BitMatrix? = null
            try {
                // If encoding throws, matrix stays null, and the !! below then throws; the outer
                // catch turns that into a null result.
                matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints)
            } catch (e: WriterException) {
                e.printStackTrace()
            }

            // The array is row-major, so pixel (x, y) is at y * widthPix + x; for example, x=5,
            // y=2 at width 300 is index 605. Set cells and unset cells each get a different color
            // value.
            val pixels = IntArray(widthPix * heightPix)
            //下面这里按照二维码的算法，
            //逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (y in 0 until heightPix) {
                for (x in 0 until widthPix) {
                    if (matrix!!.get(x, y)) {
                        pixels[y * widthPix + x] = -0x1000000
                    } else {
                        pixels[y * widthPix + x] = -0x1
                    }
                }
            }

            //生成二维码图片的格式，使用ARGB_8888
            var bitmap: Bitmap? = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888)

            //显示到一个bitmap对象中
            bitmap!!.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix)

            //在二维码中间添加Logo图案
            if (logoBm != null) {
                bitmap = addLogo(bitmap, logoBm)
            }

            //压缩

            var baos: ByteArrayOutputStream? = null
            var rawByteArray: ByteArray? = null
            if (bitmap != null) {
                baos = ByteArrayOutputStream()
                // Compressing to PNG and decoding the bytes back yields a new bitmap instance
                // rather than the one that was drawn on.
                bitmap.compress(Bitmap.CompressFormat.PNG, 10, baos)
                rawByteArray = baos.toByteArray()
                baos.close()
                bitmap = BitmapFactory.decodeByteArray(rawByteArray, 0, rawByteArray.size)
            }
            bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    /**
     * 在二维码中间添加Logo图案
     */
    private fun addLogo(src: Bitmap?, logo: Bitmap?): Bitmap? {
        // A null or zero-sized source yields null; a null or zero-sized logo returns the source
        // unchanged.
        if (src == null) {
            return null
        }

        if (logo == null) {
            return src
        }


        //获取图片的宽高
        val srcWidth = src.width
        val srcHeight = src.height
        val logoWidth = logo.width
        val logoHeight = logo.height

        if (srcWidth == 0 || srcHeight == 0) {
            return null
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return src
        }

        //logo大小为二维码整体大小的1/5
        val scaleFactor = srcWidth * 1.0f / 5f / logoWidth.toFloat()
        var bitmap: Bitmap? = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888)
        try {
            val canvas = Canvas(bitmap!!)
            canvas.drawBitmap(src, 0f, 0f, null)
            // The logo is drawn at its own size, centred in unscaled coordinates. Scaling the
            // canvas about the center then resizes it to one fifth of the code width and keeps its
            // aspect ratio. For example, a 500-wide code and a 200-wide logo give a factor of 0.5,
            // so the logo covers 100 px.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2f, srcHeight / 2f)
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2f, (srcHeight - logoHeight) / 2f, null)

            canvas.save()
            canvas.restore()
        } catch (e: Exception) {
            // If drawing fails, the new bitmap is discarded and null is returned.
            bitmap = null
            e.stackTrace
        }

        return bitmap
    }
}
