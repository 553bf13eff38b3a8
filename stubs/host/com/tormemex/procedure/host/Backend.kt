// Stands in for the app's REST backend: an in-process HTTP server (okhttp mockwebserver) answering the ApiStores calls.
package com.tormemex.procedure.host

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import java.util.logging.Logger

class Backend(private val dataFile: String = "backend-data.json") {
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private var server: MockWebServer? = null
    private val serverLog = Logger.getLogger(MockWebServer::class.java.name).apply { level = Level.WARNING }
    private var store = load()
    var baseUrl = ""
        private set

    /** Starts on 127.0.0.1 (port from -Dbackend.port, else a free one); returns the base URL with a trailing slash. */
    fun start(): String {
        val s = MockWebServer()
        s.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = handle(request)
        })
        s.start(InetAddress.getByName("127.0.0.1"), System.getProperty("backend.port")?.toIntOrNull() ?: 0)
        server = s
        baseUrl = "http://127.0.0.1:${s.port}/"
        return baseUrl
    }

    fun shutdown() {
        server?.shutdown()
        server = null
    }

    // ---- test hooks
    /** The SMS code last sent to [phone] and not yet used. */
    fun smsCode(phone: String): String? = synchronized(this) { store.smsCodes[phone]?.first }

    /** Marks an unpaid order paid (what the payment callback would do). */
    fun markPaid(orderId: String) = synchronized(this) { Api.markPaid(store, orderId) }

    /** Moves an unpaid order's expiry into the past: it reads as "expire" from then on. */
    fun expireOrder(orderId: String) = synchronized(this) {
        val o = store.orders.first { it.i("id").toString() == orderId }
        o.addProperty("expireAt", store.format(store.now() - 1000))
        store.orderStatus(o)
    }

    /** Id of the newest order of the user with [mobile] (or of any user), e.g. after a buy. */
    fun lastOrderId(mobile: String? = null): String? = synchronized(this) {
        store.orders.filter { mobile == null || store.user(it.i("userId"))?.s("mobile") == mobile }.maxByOrNull { it.i("id") }?.i("id")?.toString()
    }

    /** The score of the user with [mobile] for quiz [quizId], or null while no answer of theirs has reached the backend. */
    fun quizScore(mobile: String, quizId: Int): Int? = synchronized(this) { store.quizScores[store.userByMobile(mobile)!!.i("id") to quizId] }

    /** A fresh access token for the user with [mobile], as login would hand out. */
    fun tokenFor(mobile: String): String = synchronized(this) { store.issueToken(store.userByMobile(mobile) ?: error("no user $mobile")) }

    /** Makes [token] unknown: the next call with it gets HTTP 401. */
    fun expireToken(token: String) = synchronized(this) { store.tokens.remove(token); Unit }

    fun expireAllTokens() = synchronized(this) { store.tokens.clear() }

    /** No daily word from now on: the word's content comes back empty. */
    fun clearDailyWords() = synchronized(this) { store.dailyWords.clear() }

    /** Back to the seed state of the data file. */
    fun reset() = synchronized(this) { store = load() }

    /** The next request the app made (in arrival order), or null after [timeoutMs]. */
    fun takeRequest(timeoutMs: Long = 1000): RecordedRequest? = server?.takeRequest(timeoutMs, TimeUnit.MILLISECONDS)

    // ---- serving
    private fun load(): Store {
        val text = javaClass.classLoader.getResourceAsStream(dataFile)?.use { it.readBytes().toString(Charsets.UTF_8) }
            ?: listOf(File(dataFile), File("stubs/host/$dataFile")).first { it.exists() }.readText()
        return Store(JsonParser.parseString(text).asJsonObject)
    }

    private fun handle(r: RecordedRequest): MockResponse {
        val url = r.requestUrl
        val path = url.encodedPath().trim('/')
        if (path.startsWith("files/")) return serveFile(path.removePrefix("files/"), r.getHeader("Range"), r.method == "HEAD")
        val candidates = Api.routes.filter { it.match(path) != null }
        val route = candidates.firstOrNull { it.method == r.method }
            ?: return reply(if (candidates.isEmpty()) 404 else 405, failed(if (candidates.isEmpty()) "接口不存在" else "请求方法错误", if (candidates.isEmpty()) "404" else "405"))
        val params = LinkedHashMap<String, String>()
        url.queryParameterNames().forEach { params[it] = url.queryParameter(it) ?: "" }
        val bodyText = r.body.clone().readUtf8()
        var body: JsonObject? = null
        if (r.getHeader("Content-Type")?.contains("json") == true) {
            body = runCatching { JsonParser.parseString(bodyText).asJsonObject }.getOrNull() ?: return reply(200, failed("请求体不是JSON", "400"))
        } else if (bodyText.isNotEmpty()) {
            bodyText.split('&').filter { it.isNotEmpty() }.forEach {
                params[URLDecoder.decode(it.substringBefore('='), "UTF-8")] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
        }
        val call = Call(params, route.match(path)!!, body, r.getHeader("Authorization"))
        return synchronized(this) {
            if (route.auth) {
                val user = store.userOfToken(call.token) ?: return reply(401, failed("登录已过期，请重新登录", "401"))
                call.user = user
            }
            try {
                reply(200, mapOf("result" to "success", "message" to "ok", "code" to "200", "data" to (route.handler(store, call) ?: JsonObject())))
            } catch (e: Fail) {
                reply(200, failed(e.message ?: "请求失败", e.code))
            } catch (e: RuntimeException) {
                e.printStackTrace()
                reply(500, failed("服务器错误：$e", "500"))
            }
        }
    }

    private fun failed(message: String, code: String) = mapOf("result" to "failed", "message" to message, "code" to code)

    private fun reply(status: Int, envelope: Map<String, Any?>) = MockResponse().setResponseCode(status)
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(gson.toJson(envelope).replace("{base}", baseUrl))

    private fun serveFile(path: String, range: String?, head: Boolean): MockResponse {
        val file = Media.file(path) { id -> synchronized(this) { store.lesson(id)?.s("content")?.replace("{base}", baseUrl) } }
            ?: return reply(404, failed("文件不存在", "404"))
        val bytes = file.bytes
        val (from, to) = Regex("bytes=(\\d*)-(\\d*)").matchEntire(range ?: "")?.destructured?.let { (a, b) ->
            val start = a.toLongOrNull() ?: (bytes.size - (b.toLongOrNull() ?: 0)).coerceAtLeast(0)
            val end = if (a.isEmpty()) bytes.size - 1L else (b.toLongOrNull() ?: (bytes.size - 1L)).coerceAtMost(bytes.size - 1L)
            start to end
        } ?: (0L to bytes.size - 1L)
        if (from > to || from >= bytes.size) return MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */${bytes.size}")
        val response = MockResponse().setHeader("Content-Type", file.type).setHeader("Accept-Ranges", "bytes")
            .setBody(if (head) Buffer() else Buffer().write(bytes, from.toInt(), (to - from + 1).toInt()))
        if (head) response.setHeader("Content-Length", to - from + 1)
        return if (range == null) response else response.setResponseCode(206).setHeader("Content-Range", "bytes $from-$to/${bytes.size}")
    }
}
