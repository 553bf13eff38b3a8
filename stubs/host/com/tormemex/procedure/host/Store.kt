// Stands in for the backend's database: state in memory seeded from backend-data.json, and the shapes it answers in.
package com.tormemex.procedure.host

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Fail(message: String, val code: String = "422") : RuntimeException(message)

fun JsonObject.s(k: String): String? = get(k)?.takeUnless { it.isJsonNull }?.asString
fun JsonObject.i(k: String): Int = get(k)?.takeUnless { it.isJsonNull }?.asInt ?: 0
fun JsonObject.d(k: String): Double = get(k)?.takeUnless { it.isJsonNull }?.asDouble ?: 0.0
fun JsonObject.b(k: String): Boolean = get(k)?.takeUnless { it.isJsonNull }?.asBoolean ?: false
fun JsonObject.o(k: String): JsonObject? = get(k)?.takeIf { it.isJsonObject }?.asJsonObject
fun JsonObject.list(k: String): List<JsonObject> = get(k)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject } ?: emptyList()
fun JsonObject.ints(k: String): List<Int> = get(k)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt } ?: emptyList()
fun ints(values: Collection<Int>) = JsonArray().apply { values.forEach { add(it) } }
fun m(vararg p: Pair<String, Any?>): MutableMap<String, Any?> = linkedMapOf(*p)

class Store(seed: JsonObject) {
    private val random = SecureRandom()
    private val clock = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    val orgs = seed.list("orgs")
    val users = seed.list("users").toMutableList()
    val teachers = seed.list("teachers")
    val categories = seed.list("categories")
    val banners = seed.list("banners")
    val columns = seed.list("columns")
    val commodities = seed.list("commodities")
    val coupons = seed.list("coupons")
    val userCoupons = seed.list("userCoupons").toMutableList()
    val groupOns = seed.list("groupOns").toMutableList()
    val courses = seed.list("courses")
    val lessons = seed.list("lessons")
    val quizzes = seed.list("quizzes")
    val redeemCodes = seed.list("redeemCodes")
    val messages = seed.list("messages")
    val orders = seed.list("orders").toMutableList()
    val comments = seed.list("comments").toMutableList()
    val dailyWords = seed.list("dailyWords").toMutableList()
    val pay = seed.o("pay") ?: JsonObject()
    val favourites = HashMap<Int, MutableList<Int>>()
    val tokens = HashMap<String, Pair<Int, Long>>()
    val smsCodes = HashMap<String, Pair<String, Long>>()
    /** (userId, lessonId) -> watched seconds, break point, total seconds */
    val progress = HashMap<Pair<Int, Int>, Triple<Int, Int, Int>>()
    /** (userId, quizId) -> score 0..100 */
    val quizScores = HashMap<Pair<Int, Int>, Int>()
    val readMessages = HashMap<Int, MutableSet<Int>>()
    private var nextId = 20000

    init {
        seed.o("favourites")?.entrySet()?.forEach { (k, v) -> favourites[k.toInt()] = v.asJsonArray.map { it.asInt }.toMutableList() }
        orders.forEach { o ->
            if (o.has("expireMinutes")) o.addProperty("expireAt", clock.format(Date(now() + o.i("expireMinutes") * 60_000L)))
            o.addProperty("orderNumber", "TM2026" + o.i("id"))
            price(o)
        }
    }

    fun now() = System.currentTimeMillis()
    fun newId() = ++nextId
    fun format(ms: Long): String = clock.format(Date(ms))
    fun randomHex(bytes: Int) = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }
    fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    fun user(id: Int) = users.firstOrNull { it.i("id") == id }
    fun userByMobile(mobile: String?) = users.firstOrNull { !mobile.isNullOrBlank() && it.s("mobile") == mobile }
    fun teacher(id: Int) = teachers.firstOrNull { it.i("id") == id }
    fun course(key: String?) = courses.firstOrNull { it.i("id").toString() == key || it.s("code") == key }
    fun commodity(key: String?) = commodities.firstOrNull { it.i("id").toString() == key || it.s("code") == key }
    fun commodityOfCourse(courseId: Int) = commodities.firstOrNull { it.i("courseId") == courseId }
    fun lesson(id: String?) = lessons.firstOrNull { it.i("id").toString() == id }
    fun lessonsOf(courseId: Int) = lessons.filter { it.i("courseId") == courseId }.sortedBy { it.i("sort") }

    // ---- sessions and codes
    fun issueToken(u: JsonObject): String {
        val token = "Bearer " + randomHex(20)
        tokens[token] = u.i("id") to now() + TOKEN_LIFE_MS
        return token
    }

    fun userOfToken(token: String?): JsonObject? {
        val (id, expires) = tokens[token ?: return null] ?: return null
        if (expires < now()) { tokens.remove(token); return null }
        return user(id)
    }

    fun checkSms(phone: String?, code: String?) {
        val (stored, expires) = smsCodes[phone ?: ""] ?: throw Fail("请先获取验证码")
        if (expires < now()) throw Fail("验证码已过期")
        if (stored != code) throw Fail("验证码错误")
        smsCodes.remove(phone)
    }

    fun loginBean(u: JsonObject, token: String): Map<String, Any?> {
        val orgList = orgs.filter { it.i("id") in u.ints("orgIds") }
        return m("accessToken" to token, "user" to userView(u),
            "currentOrg" to (orgList.firstOrNull { it.i("id") == u.i("currentOrgId") } ?: orgList.firstOrNull())
                ?.let { m("id" to it.i("id"), "orgName" to it.s("orgName"), "orgLogo" to it.s("orgLogo")) },
            "org" to orgList.map { m("id" to it.i("id"), "orgName" to it.s("orgName"), "orgLogo" to it.s("orgLogo")) }, "shareKey" to md5("share" + u.i("id")).take(12))
    }

    fun userView(u: JsonObject) = m("id" to u.i("id").toString(), "mobile" to (u.s("mobile") ?: ""), "nickname" to u.s("nickname"),
        "avatar" to u.s("avatar"), "role" to u.s("role"))

    // ---- ownership and progress
    fun orderStatus(o: JsonObject): String {
        if (o.s("payStatus") == "wait" && (o.s("expireAt")?.let { clock.parse(it).time } ?: Long.MAX_VALUE) < now())
            o.addProperty("payStatus", "expire")
        return o.s("payStatus")!!
    }

    fun ordersOf(u: JsonObject) = orders.filter { it.i("userId") == u.i("id") }.onEach { orderStatus(it) }

    fun paidCommodities(u: JsonObject) = ordersOf(u).filter { it.s("payStatus") == "success" && (trialEnd(it) ?: Long.MAX_VALUE) > now() }
        .flatMap { it.ints("commodityIds") }.toSet()

    /** End of a paid trial ("experience") order's access; null for other orders. */
    fun trialEnd(o: JsonObject): Long? = if (o.s("eventType") != "experience") null else
        clock.parse(o.s("createdAt")!!).time + (commodity(o.ints("commodityIds").first().toString())?.o("experience")?.i("days") ?: 0) * 86_400_000L

    /** When access to a course bought only as a trial ends; null when owned outright. */
    fun courseExpiry(u: JsonObject, courseId: Int): String? {
        val orders = ordersOf(u).filter { o -> o.s("payStatus") == "success" && o.ints("commodityIds").any { commodity(it.toString())?.i("courseId") == courseId } }
        if (orders.isEmpty() || orders.any { trialEnd(it) == null }) return null
        return format(orders.mapNotNull { trialEnd(it) }.maxOrNull()!!)
    }

    fun ownsCommodity(u: JsonObject, c: JsonObject) = c.d("price") == 0.0 || c.i("id") in paidCommodities(u)

    fun ownsCourse(u: JsonObject, courseId: Int) =
        commodities.any { it.i("courseId") == courseId && ownsCommodity(u, it) }

    /** Not free and not owned, or not released yet (a lesson's "releaseAt" in the future). */
    fun locked(u: JsonObject, l: JsonObject) = (l.i("isFree") == 0 && !ownsCourse(u, l.i("courseId"))) ||
        l.s("releaseAt")?.let { clock.parse(it).time > now() } == true

    fun finishRate(u: JsonObject, l: JsonObject) = progress[u.i("id") to l.i("id")]?.let { (watched, _, total) ->
        if (total <= 0) 0 else minOf(100, watched * 100 / total)
    } ?: 0

    fun courseRate(u: JsonObject, courseId: Int) = lessonsOf(courseId).let { ls -> if (ls.isEmpty()) 0 else ls.sumOf { finishRate(u, it) } / ls.size }

    fun quizFin(u: JsonObject, l: JsonObject) = quizzes.filter { it.i("lessonId") == l.i("id") }
        .let { qs -> if (qs.isNotEmpty() && qs.all { (u.i("id") to it.i("id")) in quizScores }) 1 else 0 }

    // ---- views in the app's bean shapes
    fun teacherView(t: JsonObject) = m("id" to t.i("id"), "name" to t.s("name"), "avatar" to t.s("avatar"), "brief" to t.s("brief"),
        "tags" to t.get("tags"))

    fun courseTeachers(c: JsonObject) = (commodityOfCourse(c.i("id"))?.ints("teacherIds") ?: emptyList()).mapNotNull { teacher(it) }.map { teacherView(it) }

    fun courseView(c: JsonObject, u: JsonObject? = null) = m("id" to c.i("id").toString(), "code" to c.s("code"), "name" to c.s("name"),
        "cover" to c.s("cover"), "listCover" to c.s("listCover"), "erectCover" to c.s("erectCover"), "brief" to c.s("brief"),
        "status" to c.s("status"), "createdAt" to c.s("createdAt"), "type" to c.s("type"), "qrPath" to c.s("qrPath"),
        "totalLesson" to c.i("totalLesson"), "lessonCount" to lessonsOf(c.i("id")).size, "quizType" to c.s("quizType"),
        "serviceContact" to c.s("serviceContact"), "totalLength" to 0, "userCount" to c.i("userCount"),
        "teacher" to courseTeachers(c)).apply {
        if (u != null) { put("isBuy", ownsCourse(u, c.i("id"))); put("finishRate", courseRate(u, c.i("id"))) }
    }

    fun mapping(c: JsonObject): MutableMap<String, Any?> {
        val course = course(c.i("courseId").toString())
        return m("id" to c.i("id"), "code" to c.s("code"), "name" to c.s("name"), "price" to c.d("price"),
            "discountPrice" to c.get("discountPrice")?.takeUnless { it.isJsonNull }?.asDouble,
            "isInEvent" to c.b("isInEvent"), "eventPrice" to c.d("eventPrice"),
            "course" to course?.let { courseView(it) })
    }

    fun lessonView(l: JsonObject, u: JsonObject) = m("id" to l.i("id").toString(), "courseId" to l.i("courseId").toString(),
        "name" to l.s("name"), "cover" to l.s("cover"), "type" to l.s("type"), "liveStatus" to (l.s("liveStatus") ?: ""),
        "startAt" to l.s("startAt"), "updatedAt" to l.s("updatedAt"), "isFree" to l.i("isFree"), "sort" to l.i("sort"),
        "playbackDone" to l.i("playbackDone"), "hasQuiz" to l.i("hasQuiz"), "videoTime" to l.i("videoTime"),
        "finishRate" to finishRate(u, l), "quizFin" to quizFin(u, l), "lock" to locked(u, l), "liveType" to l.s("liveType"),
        "totalLength" to 0, "isSelect" to false, "downloadStatus" to "")

    fun mediaUrl(l: JsonObject) = l.s("audio")?.let { "{base}files/$it" }

    fun lessonDetail(l: JsonObject, u: JsonObject): Map<String, Any?> {
        if (locked(u, l)) throw Fail("请先购买课程", "403")
        val progress = progress[u.i("id") to l.i("id")]
        val lesson = lessonView(l, u).apply {
            put("id", l.i("id"))
            put("brief", l.s("brief")); put("content", l.s("content")); put("mediaUrl", mediaUrl(l))
            put("articleUrl", if (l.s("content") != null) "{base}files/article/${l.i("id")}.html" else null)
            put("breakPoint", progress?.second ?: 0)
            put("materials", l.list("materials").map { m("name" to it.s("name"), "type" to it.s("type"), "path" to "{base}files/" + it.s("file")) })
            put("recommends", commodities.filter { it.i("courseId") != l.i("courseId") }.take(3).map { c ->
                mapping(c).apply { put("cover", course(c.i("courseId").toString())?.s("cover")) }
            })
            if (l.s("type") == "live") put("liveDetail", m("roomId" to "room-${l.i("id")}", "status" to l.s("liveStatus"),
                "startAt" to l.s("startAt"), "playbackUrl" to if (l.s("liveStatus") == "stop") "{base}files/audio/playback-${l.i("id")}.wav" else null,
                "extra" to m("accessToken" to "live-" + md5("${l.i("id")}:${u.i("id")}").take(24))))
        }
        return m("course" to courseView(course(l.i("courseId").toString())!!, u), "lesson" to lesson)
    }

    fun liveView(l: JsonObject): Map<String, Any?> {
        val c = commodityOfCourse(l.i("courseId"))
        return m("id" to c?.i("id"), "lessonId" to l.i("id"), "courseId" to l.i("courseId"), "name" to l.s("name"), "cover" to l.s("cover"),
            "startAt" to l.s("startAt"), "liveStatus" to l.s("liveStatus"), "liveType" to l.s("liveType"), "type" to "live",
            "commodityName" to c?.s("name"), "price" to (c?.d("price") ?: 0.0),
            "teacher" to course(l.i("courseId").toString())?.let { courseTeachers(it) })
    }

    fun homeLesson(l: JsonObject) = m("id" to l.i("id"), "courseId" to l.i("courseId"), "name" to l.s("name"), "cover" to l.s("cover"),
        "type" to l.s("type"), "liveStatus" to (l.s("liveStatus") ?: ""), "liveType" to l.s("liveType"), "startAt" to l.s("startAt"),
        "isFree" to l.i("isFree"), "videoTime" to l.i("videoTime"), "commodityCode" to commodityOfCourse(l.i("courseId"))?.s("code"))

    fun columnView(col: JsonObject) = m("id" to col.i("id"), "title" to col.s("title"), "subtitle" to col.s("subtitle"),
        "style" to (col.s("style") ?: ""), "type" to col.s("type"),
        "mappings" to col.ints("commodityIds").mapNotNull { commodity(it.toString()) }.map { mapping(it) },
        "lesson" to if (col.s("type") == "lesson") col.ints("lessonIds").mapNotNull { lesson(it.toString()) }.map { homeLesson(it) } else emptyList<Any>(),
        "teachers" to col.ints("teacherIds").mapNotNull { teacher(it) }.map { teacherView(it) },
        "lives" to if (col.s("type") == "live") col.ints("lessonIds").mapNotNull { lesson(it.toString()) }.map { liveView(it) } else emptyList<Any>())

    fun userCouponView(uc: JsonObject): Map<String, Any?> {
        val tpl = coupons.first { it.i("id") == uc.i("couponId") }
        if (uc.s("status") == "ready" && clock.parse(uc.s("expireAt")!!).time < now()) uc.addProperty("status", "expire")
        return m("id" to uc.i("id"), "couponId" to tpl.i("id"), "commodityId" to tpl.i("commodityId"), "name" to tpl.s("name"),
            "price" to tpl.d("price"), "expireAt" to uc.s("expireAt"), "status" to uc.s("status"))
    }

    fun readyCoupons(u: JsonObject) = userCoupons.filter { it.i("userId") == u.i("id") }.filter { userCouponView(it)["status"] == "ready" }

    fun bestCoupon(u: JsonObject, c: JsonObject) = readyCoupons(u)
        .map { uc -> uc to coupons.first { it.i("id") == uc.i("couponId") } }
        .filter { it.second.i("commodityId") == c.i("id") }.maxByOrNull { it.second.d("price") }

    fun deducts(u: JsonObject, c: JsonObject) = c.list("deducts").map {
        m("id" to it.i("id"), "name" to it.s("name"), "price" to it.d("price"), "commodityId" to it.i("commodityId"),
            "isBuy" to (commodity(it.i("commodityId").toString())?.let { d -> ownsCommodity(u, d) } ?: false))
    }

    fun boughtExperience(u: JsonObject, c: JsonObject) =
        ordersOf(u).any { it.s("eventType") == "experience" && it.s("payStatus") == "success" && c.i("id") in it.ints("commodityIds") }

    fun joints(c: JsonObject) = c.list("joints").mapNotNull { j ->
        commodity(j.i("commodityId").toString())?.let { jc ->
            m("id" to jc.i("id"), "cjId" to j.i("commodityId") * 100 + c.i("id"), "code" to jc.s("code"), "name" to jc.s("name"),
                "cover" to course(jc.i("courseId").toString())?.s("cover"), "price" to jc.d("price"), "cjPrice" to j.d("cjPrice"), "isLocalSelect" to false)
        }
    }

    /** Sets price (to pay), payPrice, paidPrice and the commodity rows of an order from its stored parts. */
    fun price(o: JsonObject) {
        if (!o.has("price")) o.addProperty("price", o.ints("commodityIds").sumOf { commodity(it.toString())?.d("price") ?: 0.0 })
        val p = o.d("price")
        o.addProperty("payPrice", if (o.s("payStatus") == "success") 0.0 else p)
        o.addProperty("paidPrice", if (o.s("payStatus") == "success") p else 0.0)
    }

    fun orderView(o: JsonObject): Map<String, Any?> {
        orderStatus(o); price(o)
        val rows = o.ints("commodityIds").mapNotNull { commodity(it.toString()) }.map { c ->
            val course = course(c.i("courseId").toString())
            m("id" to c.i("id"), "code" to c.s("code"), "name" to c.s("name"), "cover" to course?.s("cover"), "listCover" to course?.s("listCover"),
                "price" to c.d("price"), "courseId" to c.i("courseId"))
        }
        return m("id" to o.i("id"), "orderNumber" to o.s("orderNumber"), "payStatus" to o.s("payStatus"), "price" to o.d("price"),
            "payPrice" to o.d("payPrice"), "paidPrice" to o.d("paidPrice"), "expireAt" to o.s("expireAt"), "preSale" to null,
            "createdAt" to o.s("createdAt"), "payType" to o.s("payType"), "eventType" to o.s("eventType"),
            "couponPrice" to o.d("couponPrice"), "deductPrice" to o.d("deductPrice"), "commodities" to rows)
    }

    // The sign here is an uppercase MD5 of appId, nonce, prepay id and timestamp only. For the
    // Sign=WXPay app package, the payment service signs the sorted key=value pairs together with a
    // merchant key.
    fun payBean(o: JsonObject): Map<String, Any?> {
        val nonce = randomHex(16)
        val ts = now() / 1000
        val prepay = "wx" + randomHex(14)
        o.addProperty("prepayId", prepay)
        return m("appId" to pay.s("appId"), "partnerId" to pay.s("partnerId"), "prepayId" to prepay, "packageStr" to "Sign=WXPay",
            "nonceStr" to nonce, "timestamp" to ts, "sign" to md5("${pay.s("appId")}$nonce$prepay$ts").uppercase(),
            "orderId" to o.i("id").toString(), "orderNumber" to o.s("orderNumber"), "price" to o.d("price"))
    }

    fun commentView(c: JsonObject, child: Boolean = false): Map<String, Any?> {
        val u = user(c.i("userId"))
        return m("id" to c.i("id"), "userId" to c.i("userId"), "userName" to u?.s("nickname"), "avatar" to u?.s("avatar"),
            "officialLogo" to (u?.s("role") == "teacher"), "content" to c.s("content"), "createdAt" to c.s("createdAt"),
            "targetType" to c.s("targetType"), "targetId" to c.i("targetId"), "parentId" to c.i("parentId")).apply {
            if (child) { put("replyUserId", c.get("replyUserId")?.takeUnless { it.isJsonNull }?.asInt); put("replyUserName", user(c.i("replyUserId"))?.s("nickname")) }
            else put("childs", comments.filter { it.i("parentId") == c.i("id") }.map { commentView(it, true) })
        }
    }

    fun messageView(msg: JsonObject, u: JsonObject) = m("id" to msg.i("id"), "title" to msg.s("title"), "content" to msg.s("content"),
        "createdAt" to msg.s("createdAt"), "isRead" to (msg.i("id") in readMessages[u.i("id")].orEmpty()),
        "targetType" to msg.s("targetType"), "commentType" to (msg.s("commentType") ?: ""), "targetId" to idText(msg, "targetId"),
        "lessonType" to (msg.s("lessonType") ?: ""), "courseId" to idText(msg, "courseId"), "domainType" to (msg.s("domainType") ?: ""),
        "domainId" to idText(msg, "domainId"), "liveStatus" to (msg.s("liveStatus") ?: ""), "liveType" to msg.s("liveType"))

    private fun idText(o: JsonObject, k: String) = o.s(k) ?: ""

    fun messagesOf(u: JsonObject) = messages.filter { it.get("userId")?.isJsonNull != false || it.i("userId") == u.i("id") }
        .sortedByDescending { it.s("createdAt") }

    companion object {
        const val TOKEN_LIFE_MS = 7L * 24 * 3600 * 1000
        fun words(text: String) = Regex("[A-Za-z0-9']+").findAll(text).map { it.value }.toList()

        /** Each word of the question is matched when the spoken text holds it (case-blind, each spoken word used once). */
        fun judge(text: String, spoken: String): Map<String, Any?> {
            val pool = words(spoken).map { it.lowercase() }.toMutableList()
            val result = words(text).map { w -> m("word" to w, "matched" to pool.remove(w.lowercase())) }
            val score = if (result.isEmpty()) 0 else result.count { it["matched"] == true } * 100 / result.size
            return m("score" to score, "result" to result)
        }

        fun page(items: List<Any?>, page: Int, size: Int = 20) =
            m("total" to items.size, "data" to items.drop((maxOf(page, 1) - 1) * size).take(size))
    }
}
