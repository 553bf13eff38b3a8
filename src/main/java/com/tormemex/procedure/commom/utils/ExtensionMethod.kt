/*
 * Collects extension helpers for converting dp to pixels, storing strings in one private
 * SharedPreferences file, MD5 hex hashing, BigDecimal-based Double arithmetic, splitting
 * milliseconds into day, hour, minute and second strings, showing HTML in a WebView with an asset
 * stylesheet, and lifecycle-bound coroutine loading. Both preference helpers use the "ss_name"
 * file, so keys saved by one are read by the other. load() builds a lazy Deferred on the
 * Background pool, and then() awaits it on the main dispatcher, which starts it.
 */
package com.tormemex.procedure.commom.utils

import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.webkit.WebView
import androidx.lifecycle.LifecycleOwner
import java.math.BigDecimal
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext

/**
 * 扩展函数
 */
fun Context.dp2px(dp: Float): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

/**
 * The receiver Context is unused; width and height in pixels come from the passed Resources, in
 * that order.
 */
fun Context.getScreenSize(resources: Resources): IntArray = intArrayOf(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)

fun Context.getStringFromLocalSharedPreferences(key: String): String {
    // A missing key yields an empty string, and the elvis also maps a null result to empty.
    return getSharedPreferences("ss_name", Context.MODE_PRIVATE).getString(key, "") ?: ""
}

fun Context.saveString2LocalSharedPreferences(key: String, value: String) {
    getSharedPreferences("ss_name", Context.MODE_PRIVATE).edit().apply {
        putString(key, value)
        // Inside the scope function this resolves to the editor's own apply(), which writes
        // asynchronously.
        apply()
    }
}

//MD5加密
fun String.MD5(): String {
    try {
        // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
        val messageDigest = MessageDigest.getInstance("md5")

        // 计算后获得字节数组
        val bytes = messageDigest.digest(this.toByteArray())

        // 把数组每一字节换成16进制连成md5字符串
        var string = ""

        // Masking with 0xff turns signed bytes into 0..255, and values below 16 get a leading
        // zero, so byte 0x0a becomes "0a" and the digest gives 32 lowercase hex characters.
        bytes.asSequence().map { it.toInt() and 0xff }.forEach { c ->
            string += if (c in 0..15) {
                "0" + Integer.toHexString(c)
            } else {
                Integer.toHexString(c)
            }
        }

        return string
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }
    // Reached only when no MD5 provider exists, so callers receive an empty string.
    return ""
}

//更准确的加法运算
fun Double.accurateAdd(addition: Double): Double {
    // toString() gives the shortest decimal form, so 0.1 plus 0.2 yields 0.3 instead of
    // 0.30000000000000004.
    val bigDecimalNum1 = BigDecimal(toString())
    val bigDecimalNum2 = BigDecimal(addition.toString())
    return bigDecimalNum1.add(bigDecimalNum2).toDouble()
}

//更准确的减法运算
fun Double.accurateSubtract(subtraction: Double): Double {
    val bigDecimalNum1 = BigDecimal(toString())
    val bigDecimalNum2 = BigDecimal(subtraction.toString())
    return bigDecimalNum1.subtract(bigDecimalNum2).toDouble()
}

/**
 * 将毫秒数拆分为天、时、分、秒
 */

fun Long.getDay(): String {
    // Whole days: 90,061,000 ms divided by 86,400,000 gives "1".
    return (this / (1000 * 60 * 60 * 24)).toString()
}

fun Long.getHour(): String {
    // The remainder within the day, 3,661,000 ms, divided by 3,600,000 gives 1, padded to "01".
    val hours = (this % (1000 * 60 * 60 * 24) / (1000 * 60 * 60))
    return if (hours < 10) {
        "0$hours"
    } else {
        hours.toString()
    }
}

fun Long.getMinute(): String {
    // 3,661,000 modulo 3,600,000 leaves 61,000 ms, which is 1 minute, "01".
    val minutes = (this % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) / (1000 * 60))
    return if (minutes < 10) {
        "0$minutes"
    } else {
        minutes.toString()
    }
}

fun Long.getSecond(): String {
    // 61,000 modulo 60,000 leaves 1,000 ms, which is 1 second, "01".
    val second = (this % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) % (1000 * 60) / 1000)
    return if (second < 10) {
        "0$second"
    } else {
        second.toString()
    }
}

fun WebView.loadWithCss(content: String?, cssName: String = "style.css") {
    // The asset base URL lets the relative cssName href resolve to a file under the app's assets.
    loadDataWithBaseURL(
        "file:///android_asset/",
        "<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "<meta charset=\"UTF-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                "<meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">" +
                "<title>Document</title>" +
                "<link rel=\"stylesheet\" type=\"text/css\" href=\"$cssName\" />" +
                "</head>" +
                "<body>$content</body>" +
                "</html>",
        "text/html",
        "utf-8",
        null
    )
}

/**
 * 加载线程池
 */
internal val Background: ExecutorCoroutineDispatcher = newFixedThreadPoolContext(
    Runtime.getRuntime().availableProcessors() * 2,
    "Loader"
)

/**
 * 对Deferred的简单包装
 */
fun <T> LifecycleOwner.load(loader: suspend () -> T): Deferred<T> =
    GlobalScope.async(Background, start = CoroutineStart.LAZY) {
        // With lazy start the loader runs only when the Deferred is started or awaited.
        loader()
    }.also { lifecycle.addObserver(CoroutineLifecycleListener(it)) }

/**
 * 类似于Promise的then，方便Deferred链式调用，且用于一个最终的UI更新函数
 */
infix fun <T> Deferred<T>.then(block: suspend (T) -> Unit): Job =
    GlobalScope.launch(Dispatchers.Main) {
        try {
            // await() starts a lazy Deferred and suspends until its result arrives, so block then
            // runs on the main thread.
            block(await())
        } catch (e: Exception) {
            Log.d(CoroutineScope::class.simpleName, "Exception in then()!", e)
            // Rethrowing after logging makes the returned Job fail instead of hiding the error.
            throw e
        }
    }
