// Stands in for the backend's endpoints (the ApiStores calls the app makes): each answer computed from Store state and the request.
package com.tormemex.procedure.host

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Call(val params: Map<String, String>, val vars: Map<String, String>, val body: JsonObject?, val token: String?) {
    lateinit var user: JsonObject
    fun p(k: String) = params[k]?.takeIf { it.isNotBlank() }
    fun need(vararg keys: String) = keys.firstNotNullOfOrNull { p(it) } ?: throw Fail("缺少参数 ${keys.first()}")
    fun v(k: String) = vars.getValue(k)
    val page get() = params["page"]?.toIntOrNull() ?: 1
}

class Route(val method: String, pattern: String, val auth: Boolean, val handler: Store.(Call) -> Any?) {
    private val parts = pattern.split('/')
    fun match(path: String): Map<String, String>? {
        val segs = path.trim('/').split('/')
        if (segs.size != parts.size) return null
        val vars = HashMap<String, String>()
        parts.forEachIndexed { i, p ->
            if (p.startsWith("{")) vars[p.trim('{', '}')] = segs[i] else if (p != segs[i]) return null
        }
        return vars
    }
}

object Api {
    private val phone = Regex("1\\d{10}")
    private const val ORDER_LIFE_MS = 30 * 60_000L

    val routes = listOf(
        Route("GET", "api/app/dailyword", false) { dailyWord() },
        Route("POST", "api/app/login/guest", false) { guest(it) },
        Route("POST", "api/login", false) { login(it) },
        Route("POST", "api/app/login/wechat", false) { weChat(it) },
        Route("POST", "api/app/register", false) { register(it) },
        Route("POST", "api/app/sendsms", false) { sendSms(it) },
        Route("POST", "api/app/findpwd", false) { findPwd(it) },
        Route("POST", "api/cli/user/bind/mobile", true) { bindMobile(it) },
        Route("PUT", "api/cli/account", true) { editUser(it) },
        Route("GET", "api/cli/home/index", true) { m("banner" to banners, "homeColumn" to columns.map { c -> columnView(c) }) },
        Route("GET", "api/app/categories", true) { categories.sortedBy { it.i("sort") } },
        Route("GET", "api/cli/home/column/{id}", true) { column(it) },
        Route("GET", "api/cli/home/search", true) { search(it) },
        Route("GET", "api/cli/commodities", true) { c -> category(c) },
        Route("GET", "api/cli/teachers", true) { c -> Store.page(teachers.map { teacherView(it) }, c.page) },
        Route("GET", "api/cli/teacher/{id}", true) { teacherDetail(it) },
        Route("GET", "api/cli/commodity/{id}", true) { commodityDetail(it) },
        Route("GET", "api/cli/commodity/{id}/joint", true) { joint(it) },
        Route("GET", "api/cli/commodity/{id}/groupons", true) { groupOnList(it) },
        Route("POST", "api/cli/commodity/{id}/buy", true) { buy(it, false) },
        Route("POST", "api/cli/commodity/{id}/groupon", true) { buy(it, true) },
        Route("GET", "api/cli/course/{code}", true) { c -> courseView(courseOrFail(c.v("code")), c.user) },
        Route("GET", "api/cli/course/{id}/lessons", true) { lessonPage(it) },
        Route("GET", "api/cli/course/{id}/lessons/playlist", true) { playList(it) },
        Route("GET", "api/cli/course/{id}/unlock", true) { c ->
            val course = courseOrFail(c.v("id")); if (ownsCourse(c.user, course.i("id"))) 0 else course.i("unlockSeconds")
        },
        Route("GET", "api/cli/course/{id}/lesson/{lid}", true) { c -> lessonDetail(lessonOrFail(c), c.user) },
        Route("PUT", "api/cli/course/{id}/lesson/{lid}", true) { putDuration(it) },
        Route("GET", "api/cli/course/{id}/lesson/{lid}/quizs", true) { quizList(it) },
        Route("POST", "api/cli/course/{id}/quiz/{qid}", true) { answerQuiz(it) },
        Route("POST", "api/cli/voice/judge", true) { c -> Store.judge(c.need("text"), c.p("voice_text") ?: "") },
        Route("GET", "api/cli/courses/my", true) { myCourses(it) },
        Route("POST", "api/cli/collection/{id}", true) { toggleFavourite(it) },
        Route("GET", "api/cli/collection", true) { c ->
            Store.page(favourites[c.user.i("id")].orEmpty().reversed().mapNotNull { commodity(it.toString()) }.map { mapping(it) }, c.page)
        },
        Route("GET", "api/cli/comments", true) { comments(it) },
        Route("POST", "api/cli/comment", true) { sendComment(it) },
        Route("DELETE", "api/cli/comment/{id}", true) { deleteComment(it) },
        Route("GET", "api/cli/messages", true) { c -> Store.page(messagesOf(c.user).map { messageView(it, c.user) }, c.page) },
        Route("GET", "api/cli/message/{id}/detail", true) { messageDetail(it) },
        Route("GET", "api/cli/orders", true) { c -> Store.page(ordersOf(c.user).sortedByDescending { it.s("createdAt") }.map { orderView(it) }, c.page) },
        Route("GET", "api/cli/order/{id}", true) { c -> orderView(orderOrFail(c)) },
        Route("PUT", "api/cli/order/{id}/pay", true) { payOrder(it) },
        Route("DELETE", "api/cli/order/{id}", true) { deleteOrder(it) },
        Route("GET", "api/cli/coupons", true) { coupons(it) },
        Route("POST", "api/cli/coupon/{id}", true) { takeCoupon(it) },
        Route("GET", "api/cli/user/redeemcode", true) { c ->
            redeemCodes.filter { it.i("userId") == c.user.i("id") }.map { m("serialNumber" to it.s("serialNumber"), "secretKey" to it.s("secretKey"), "endDate" to it.s("endDate")) }
        },
    )

    // ---- account
    private fun Store.dailyWord(): Map<String, Any?> {
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        val w = dailyWords.firstOrNull { it.s("date") == today }
            ?: dailyWords.filter { it.s("date") == null }.let { if (it.isEmpty()) null else it[(now() / 86_400_000L % it.size).toInt()] }
        return m("date" to today, "content" to (w?.s("content") ?: ""), "author" to (w?.s("author") ?: ""))
    }

    private fun Store.newUser(role: String, mobile: String, password: String?, nickname: String) = JsonObject().apply {
        addProperty("id", newId()); addProperty("mobile", mobile); addProperty("password", password); addProperty("nickname", nickname)
        addProperty("avatar", "{base}files/img/avatar-$role.png"); addProperty("role", role)
        val joined = orgs.filter { it.b("open") }.ifEmpty { orgs.take(1) }
        add("orgIds", ints(joined.map { it.i("id") })); addProperty("currentOrgId", joined.first().i("id"))
        users.add(this)
    }

    private fun Store.guest(c: Call): Any {
        val device = c.need("apple_id")
        val u = users.firstOrNull { it.s("appleId") == device }
            ?: newUser("guest", "", null, "游客" + device.takeLast(4)).apply { addProperty("appleId", device) }
        return loginBean(u, issueToken(u))
    }

    private fun Store.login(c: Call): Any {
        val u = userByMobile(c.need("login")) ?: throw Fail("账号不存在", "404")
        if (u.s("password") != c.need("password")) throw Fail("密码错误")
        return loginBean(u, issueToken(u))
    }

    private fun Store.weChat(c: Call): Any {
        val union = c.need("unionid")
        val info = c.p("info")?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }
        val u = users.firstOrNull { it.s("unionid") == union }
            ?: newUser("student", "", null, info?.s("nickname") ?: "微信用户").apply { addProperty("unionid", union) }
        return loginBean(u, issueToken(u))
    }

    private fun Store.sendSms(c: Call): Any? {
        val mobile = c.need("login", "mobile")
        if (!phone.matches(mobile)) throw Fail("手机号格式不正确")
        if (c.p("code") != md5(mobile + c.need("timestamp"))) throw Fail("签名错误", "403")
        when (c.p("type")) {
            "register" -> if (userByMobile(mobile) != null) throw Fail("该手机号已注册", "409")
            "findpwd" -> if (userByMobile(mobile) == null) throw Fail("该手机号未注册", "404")
        }
        smsCodes[mobile] = "%06d".format((now() xor mobile.hashCode().toLong()).mod(1_000_000L)) to now() + 5 * 60_000L
        return null
    }

    private fun Store.register(c: Call): Any {
        val mobile = c.need("login", "mobile")
        val password = c.need("password")
        if (!phone.matches(mobile)) throw Fail("手机号格式不正确")
        if (password.length < 6) throw Fail("密码至少6位")
        if (userByMobile(mobile) != null) throw Fail("该手机号已注册", "409")
        checkSms(mobile, c.need("sms_code", "code"))
        val u = newUser("student", mobile, password, c.p("nickname") ?: "学员" + mobile.takeLast(4))
        return loginBean(u, issueToken(u))
    }

    private fun Store.findPwd(c: Call): Any? {
        val mobile = c.need("login", "mobile")
        val password = c.need("password")
        val u = userByMobile(mobile) ?: throw Fail("该手机号未注册", "404")
        if (password.length < 6) throw Fail("密码至少6位")
        checkSms(mobile, c.need("sms_code", "code"))
        u.addProperty("password", password)
        tokens.entries.removeIf { it.value.first == u.i("id") }
        return null
    }

    private fun Store.bindMobile(c: Call): Any {
        val mobile = c.need("mobile", "login")
        if (!phone.matches(mobile)) throw Fail("手机号格式不正确")
        if (userByMobile(mobile)?.let { it.i("id") != c.user.i("id") } == true) throw Fail("该手机号已绑定其他账号", "409")
        checkSms(mobile, c.need("code", "sms_code"))
        c.user.addProperty("mobile", mobile)
        if (c.user.s("role") == "guest") c.user.addProperty("role", "student")
        c.p("password")?.let { c.user.addProperty("password", it) }
        return loginBean(c.user, c.token!!)
    }

    private fun Store.editUser(c: Call): Any {
        c.p("nickname")?.let { if (it.length > 20) throw Fail("昵称过长") else c.user.addProperty("nickname", it) }
        c.p("avatar")?.let { c.user.addProperty("avatar", it) }
        c.p("new_mobile")?.let { mobile ->
            if (!phone.matches(mobile)) throw Fail("手机号格式不正确")
            if (userByMobile(mobile) != null) throw Fail("该手机号已绑定其他账号", "409")
            checkSms(mobile, c.need("code"))
            c.user.addProperty("mobile", mobile)
        }
        return userView(c.user)
    }

    // ---- browsing
    private fun Store.commodityOrFail(key: String) = commodity(key) ?: throw Fail("商品不存在", "404")
    private fun Store.courseOrFail(key: String) = course(key) ?: throw Fail("课程不存在", "404")
    private fun Store.lessonOrFail(c: Call): JsonObject {
        val l = lesson(c.v("lid")) ?: throw Fail("课时不存在", "404")
        if (l.i("courseId") != courseOrFail(c.v("id")).i("id")) throw Fail("课时不属于该课程", "404")
        return l
    }

    private fun Store.column(c: Call): Any {
        val col = columns.firstOrNull { it.i("id").toString() == c.v("id") } ?: throw Fail("栏目不存在", "404")
        val view = columnView(col)
        return when (col.s("type")) {
            "live" -> Store.page(view["lives"] as List<*>, c.page)
            "teacher" -> Store.page(view["teachers"] as List<*>, c.page)
            "lesson" -> Store.page(view["lesson"] as List<*>, c.page)
            else -> m("mappings" to Store.page(view["mappings"] as List<*>, c.page))
        }
    }

    private fun Store.search(c: Call): Any {
        val key = c.p("key")?.trim()?.lowercase() ?: return Store.page(emptyList(), 1)
        val hits = commodities.filter { cm ->
            val course = course(cm.i("courseId").toString())
            listOfNotNull(cm.s("name"), course?.s("name"), course?.s("brief"))
                .plus(cm.ints("teacherIds").mapNotNull { teacher(it)?.s("name") }).any { it.lowercase().contains(key) }
        }
        return Store.page(hits.map { mapping(it) }, c.page)
    }

    private fun Store.category(c: Call): Any {
        val id = c.need("category_id")
        if (categories.none { it.i("id").toString() == id }) throw Fail("分类不存在", "404")
        return Store.page(commodities.filter { it.ints("categoryIds").map(Int::toString).contains(id) }.map { mapping(it) }, c.page)
    }

    private fun Store.teacherDetail(c: Call): Any {
        val t = teacher(c.v("id").toIntOrNull() ?: -1) ?: throw Fail("老师不存在", "404")
        return teacherView(t).apply {
            put("info", t.get("info"))
            put("commodities", commodities.filter { t.i("id") in it.ints("teacherIds") }.map { mapping(it) })
        }
    }

    private fun Store.commodityDetail(c: Call): Any {
        val cm = commodityOrFail(c.v("id"))
        val course = course(cm.i("courseId").toString())!!
        val taken = userCoupons.filter { it.i("userId") == c.user.i("id") }.map { it.i("couponId") }
        return mapping(cm).apply {
            put("detail", cm.s("detail")); put("isBuy", ownsCommodity(c.user, cm))
            put("isCollection", favourites[c.user.i("id")].orEmpty().contains(cm.i("id")))
            put("course", courseView(course, c.user)); put("teachers", cm.ints("teacherIds").mapNotNull { teacher(it) }.map { teacherView(it) })
            put("lessons", lessonsOf(course.i("id")).map { lessonView(it, c.user) })
            put("coupons", cm.ints("couponIds").mapNotNull { id -> coupons.firstOrNull { it.i("id") == id } }.map {
                m("id" to it.i("id"), "name" to it.s("name"), "price" to it.d("price"), "endAt" to format(now() + it.i("days") * 86_400_000L),
                    "isReceived" to if (it.i("id") in taken) "1" else "0")
            })
            put("experience", cm.o("experience")); put("isExperience", if (cm.o("experience") != null) 1 else 0)
            put("isBuyExperience", boughtExperience(c.user, cm)); put("groupOn", cm.o("groupOn"))
            put("joint", joints(cm)); put("userCount", course.i("userCount"))
        }
    }

    private fun Store.joint(c: Call): Any {
        val cm = commodityOrFail(c.v("id"))
        val coupon = bestCoupon(c.user, cm)
        return mapping(cm).apply {
            put("course", courseView(course(cm.i("courseId").toString())!!, c.user))
            put("isExperience", if (cm.o("experience") != null) 1 else 0); put("isBuyExperience", boughtExperience(c.user, cm))
            put("experience", cm.o("experience"))
            put("coupon", coupon?.let { (uc, tpl) -> m("id" to uc.i("id"), "name" to tpl.s("name"), "price" to tpl.d("price")) })
            put("groupOn", if (c.p("remark") == "groupon") cm.o("groupOn") else null)
            put("deducts", deducts(c.user, cm)); put("joint", joints(cm))
        }
    }

    private fun Store.groupOnList(c: Call): Any {
        val cm = commodityOrFail(c.v("id"))
        val g = cm.o("groupOn") ?: throw Fail("该商品没有拼团", "404")
        val open = groupOns.filter { it.i("commodityId") == cm.i("id") && it.ints("memberIds").size < it.i("size") }
        return m("price" to g.d("price"), "size" to g.i("size"), "total" to open.size, "data" to open.map {
            val leader = user(it.i("leaderId"))
            m("id" to it.i("id"), "commodityId" to cm.i("id"), "size" to it.i("size"), "joined" to it.ints("memberIds").size,
                "lack" to it.i("size") - it.ints("memberIds").size, "endAt" to it.s("endAt"),
                "leader" to leader?.let { u -> m("id" to u.i("id"), "nickname" to u.s("nickname"), "avatar" to u.s("avatar")) })
        })
    }

    // ---- courses and study
    private fun Store.lessonPage(c: Call): Any {
        val course = courseOrFail(c.v("id"))
        val list = lessonsOf(course.i("id")).let { if (c.p("order") == "desc") it.reversed() else it }
        return Store.page(list.map { lessonView(it, c.user) }, c.page)
    }

    private fun Store.playList(c: Call): Any = lessonsOf(courseOrFail(c.v("id")).i("id")).filter { it.s("type") == "audio" }.map {
        m("id" to it.i("id"), "name" to it.s("name"), "type" to it.s("type"), "sort" to it.i("sort"), "cover" to it.s("cover"),
            "videoTime" to it.i("videoTime"), "lock" to locked(c.user, it), "mediaUrl" to if (locked(c.user, it)) null else mediaUrl(it))
    }

    private fun Store.putDuration(c: Call): Any {
        val l = lessonOrFail(c)
        if (locked(c.user, l)) throw Fail("请先购买课程", "403")
        val duration = c.need("duration").toDoubleOrNull()?.toInt() ?: throw Fail("duration 不是数字")
        val time = c.p("time")?.toDoubleOrNull()?.toInt() ?: 0
        val total = c.p("total_time")?.toDoubleOrNull()?.toInt()?.takeIf { it > 0 } ?: l.i("videoTime").takeIf { it > 0 } ?: throw Fail("total_time 不是数字")
        if (duration < 0 || time < 0) throw Fail("时长不能为负")
        val key = c.user.i("id") to l.i("id")
        val watched = minOf(total, (progress[key]?.first ?: 0) + duration)
        progress[key] = Triple(watched, time, total)
        return m("finishRate" to finishRate(c.user, l), "breakPoint" to time)
    }

    private fun Store.quizList(c: Call): Any {
        val l = lessonOrFail(c)
        if (locked(c.user, l)) throw Fail("请先购买课程", "403")
        return quizzes.filter { it.i("lessonId") == l.i("id") }.map { q ->
            m("id" to q.i("id"), "type" to q.s("type"), "content" to q.s("content"), "explanation" to q.s("explanation"),
                "answers" to q.list("answers").map { a -> m("id" to a.i("id"), "content" to a.s("content"), "isCorrect" to a.i("isCorrect"), "isLocalClick" to false) },
                "voiceExplanation" to "", "voiceScore" to (quizScores[c.user.i("id") to q.i("id")]?.takeIf { q.s("type") == "voice" }?.toString() ?: ""),
                "voiceIsPlay" to false, "voiceLocalPath" to "")
        }
    }

    private fun Store.answerQuiz(c: Call): Any {
        val course = courseOrFail(c.v("id"))
        val q = quizzes.firstOrNull { it.i("id").toString() == c.v("qid") && it.i("courseId") == course.i("id") } ?: throw Fail("题目不存在", "404")
        val score = if (q.s("type") == "voice") {
            Store.judge(q.s("content")!!, c.need("answer_value"))["score"] as Int
        } else {
            val a = q.list("answers").firstOrNull { it.i("id").toString() == c.p("answer_id") } ?: throw Fail("答案不存在")
            if (a.i("isCorrect") != 0) 100 else 0
        }
        quizScores[c.user.i("id") to q.i("id")] = score
        return m("score" to score, "correct" to (score >= 60), "rightAnswerIds" to q.list("answers").filter { it.i("isCorrect") != 0 }.map { it.i("id") })
    }

    private fun Store.myCourses(c: Call): Any {
        val mine = courses.filter { ownsCourse(c.user, it.i("id")) }
        return Store.page(mine.map { course ->
            m("id" to course.i("id"), "name" to course.s("name"), "cover" to course.s("cover"), "listCover" to course.s("listCover"),
                "erectCover" to course.s("erectCover"), "userCount" to course.i("userCount"), "lessonCount" to lessonsOf(course.i("id")).size,
                "totalLesson" to course.i("totalLesson"), "finishRate" to courseRate(c.user, course.i("id")), "type" to course.s("type"),
                "status" to course.s("status"), "quizType" to course.s("quizType"), "expiredAt" to courseExpiry(c.user, course.i("id")))
        }, c.page)
    }

    private fun Store.toggleFavourite(c: Call): Any {
        val cm = commodityOrFail(c.v("id"))
        val list = favourites.getOrPut(c.user.i("id")) { mutableListOf() }
        return if (list.remove(cm.i("id"))) "0" else { list.add(cm.i("id")); "1" }
    }

    // ---- comments and messages
    private fun Store.targetExists(type: String?, id: String?) = when (type) {
        "course" -> course(id) != null
        "lesson" -> lesson(id) != null
        "commodity" -> commodity(id) != null
        else -> false
    }

    private fun Store.comments(c: Call): Any {
        val type = c.need("target_type"); val id = c.need("target_id")
        if (!targetExists(type, id)) throw Fail("评论对象不存在", "404")
        val top = comments.filter { it.s("targetType") == type && it.i("targetId").toString() == id && it.i("parentId") == 0 }
        return m("total" to top.size, "data" to top.sortedByDescending { it.s("createdAt") }.map { commentView(it) })
    }

    private fun Store.sendComment(c: Call): Any {
        val type = c.need("target_type"); val id = c.need("target_id")
        val content = c.need("content").trim()
        if (!targetExists(type, id)) throw Fail("评论对象不存在", "404")
        if (content.length > 500) throw Fail("评论过长")
        val parent = c.p("parent_id")?.takeIf { it != "0" }?.let { p -> comments.firstOrNull { it.i("id").toString() == p } ?: throw Fail("回复的评论不存在", "404") }
        val comment = JsonObject().apply {
            addProperty("id", newId()); addProperty("userId", c.user.i("id")); addProperty("targetType", type); addProperty("targetId", id.toInt())
            addProperty("parentId", parent?.i("id") ?: 0); addProperty("content", content); addProperty("createdAt", format(now()))
            addProperty("replyUserId", c.p("reply_user_id")?.toIntOrNull() ?: parent?.i("userId"))
        }
        comments.add(comment)
        return commentView(comment, parent != null)
    }

    private fun Store.deleteComment(c: Call): Any? {
        val comment = comments.firstOrNull { it.i("id").toString() == c.v("id") } ?: throw Fail("评论不存在", "404")
        if (comment.i("userId") != c.user.i("id")) throw Fail("只能删除自己的评论", "403")
        comments.removeIf { it === comment || it.i("parentId") == comment.i("id") }
        return null
    }

    private fun Store.messageDetail(c: Call): Any {
        val msg = messagesOf(c.user).firstOrNull { it.i("id").toString() == c.v("id") } ?: throw Fail("消息不存在", "404")
        readMessages.getOrPut(c.user.i("id")) { mutableSetOf() }.add(msg.i("id"))
        return messageView(msg, c.user)
    }

    // ---- orders, pay, coupons
    private fun Store.orderOrFail(c: Call) =
        ordersOf(c.user).firstOrNull { it.i("id").toString() == c.v("id") } ?: throw Fail("订单不存在", "404")

    private fun Store.fullyOwns(u: JsonObject, cm: JsonObject) = cm.d("price") == 0.0 ||
        ordersOf(u).any { it.s("payStatus") == "success" && it.s("eventType") != "experience" && cm.i("id") in it.ints("commodityIds") }

    private fun Store.buy(c: Call, groupOn: Boolean): Any {
        val cm = commodityOrFail(c.v("id"))
        val body = c.body ?: throw Fail("缺少请求体")
        val payType = body.s("type")?.takeIf { it.isNotBlank() } ?: throw Fail("缺少支付方式")
        if (payType != "wechat_app") throw Fail("不支持的支付方式")
        if (fullyOwns(c.user, cm)) throw Fail("您已购买该课程", "409")
        if (ordersOf(c.user).any { it.s("payStatus") == "wait" && cm.i("id") in it.ints("commodityIds") })
            throw Fail("您有未支付的订单，请前往订单列表完成支付", "410")
        val order = JsonObject()
        val ids = mutableListOf(cm.i("id"))
        var price: Double
        if (groupOn) {
            val g = cm.o("groupOn") ?: throw Fail("该商品没有拼团")
            val gid = body.s("groupon_id")?.takeIf { it.isNotBlank() }
            if (gid != null) {
                val group = groupOns.firstOrNull { it.i("id").toString() == gid && it.i("commodityId") == cm.i("id") } ?: throw Fail("拼团不存在", "404")
                if (group.ints("memberIds").size >= group.i("size")) throw Fail("拼团已满")
                if (c.user.i("id") in group.ints("memberIds")) throw Fail("您已在该拼团中", "409")
                order.addProperty("groupOnId", group.i("id"))
            }
            price = g.d("price"); order.addProperty("eventType", "groupon")
        } else {
            val deduct = deducts(c.user, cm).filter { it["isBuy"] == true }.sumOf { it["price"] as Double }
            val coupon = bestCoupon(c.user, cm)
            val experience = body.s("event_type") == "experience"
            if (experience && cm.o("experience") == null) throw Fail("该商品没有体验课")
            price = when {
                experience && !boughtExperience(c.user, cm) -> cm.o("experience")!!.d("price").also { order.addProperty("eventType", "experience") }
                experience -> (cm.d("price") - cm.o("experience")!!.d("price") - deduct - (coupon?.second?.d("price") ?: 0.0)).also { order.addProperty("eventType", "tail") }
                else -> {
                    val chosen = body.getAsJsonArray("joint_ids")?.map { it.asString }.orEmpty()
                    val joints = joints(cm).filter { it["cjId"].toString() in chosen }
                    if (joints.size != chosen.size) throw Fail("套餐商品不存在")
                    joints.forEach { ids.add(it["id"] as Int) }
                    (if (cm.b("isInEvent")) cm.d("eventPrice") else cm.d("price")) + joints.sumOf { it["cjPrice"] as Double } - deduct - (coupon?.second?.d("price") ?: 0.0)
                }
            }
            if (order.s("eventType") != "experience") {
                coupon?.let { (uc, tpl) -> order.addProperty("userCouponId", uc.i("id")); order.addProperty("couponPrice", tpl.d("price")) }
                order.addProperty("deductPrice", deduct)
            }
        }
        order.apply {
            addProperty("id", newId()); addProperty("userId", c.user.i("id")); add("commodityIds", ints(ids)); addProperty("payStatus", "wait")
            addProperty("payType", payType); addProperty("createdAt", format(now())); addProperty("expireAt", format(now() + ORDER_LIFE_MS))
            addProperty("price", Math.round(maxOf(price, 0.01) * 100) / 100.0); addProperty("orderNumber", "TM" + now() + newId())
            addProperty("shareKey", body.s("share_key"))
        }
        orders.add(order)
        return payBean(order)
    }

    private fun Store.payOrder(c: Call): Any {
        val o = orderOrFail(c)
        if (c.p("type") != "wechat_app") throw Fail("不支持的支付方式")
        when (o.s("payStatus")) {
            "success" -> throw Fail("订单已支付", "409")
            "expire" -> throw Fail("订单已过期", "410")
        }
        return payBean(o)
    }

    private fun Store.deleteOrder(c: Call): Any? {
        val o = orderOrFail(c)
        if (o.s("payStatus") == "success") throw Fail("已支付的订单不能取消", "403")
        orders.remove(o)
        return null
    }

    private fun Store.coupons(c: Call): Any {
        val mine = userCoupons.filter { it.i("userId") == c.user.i("id") }.map { userCouponView(it) }
        val list = if (c.p("type") == "ready") mine.filter { it["status"] == "ready" } else mine.filter { it["status"] != "ready" }
        return Store.page(list, c.page)
    }

    private fun Store.takeCoupon(c: Call): Any {
        val tpl = coupons.firstOrNull { it.i("id").toString() == c.v("id") } ?: throw Fail("优惠券不存在", "404")
        if (userCoupons.any { it.i("userId") == c.user.i("id") && it.i("couponId") == tpl.i("id") }) throw Fail("您已领取过该优惠券", "409")
        val uc = JsonObject().apply {
            addProperty("id", newId()); addProperty("userId", c.user.i("id")); addProperty("couponId", tpl.i("id"))
            addProperty("status", "ready"); addProperty("expireAt", format(now() + tpl.i("days") * 86_400_000L))
        }
        userCoupons.add(uc)
        return userCouponView(uc)
    }

    /** Test hook's work: the order becomes paid, its coupon used, its group-buy joined. */
    fun markPaid(store: Store, orderId: String) = with(store) {
        val o = orders.firstOrNull { it.i("id").toString() == orderId } ?: throw IllegalArgumentException("no order $orderId")
        check(orderStatus(o) == "wait") { "order $orderId is ${o.s("payStatus")}" }
        o.addProperty("payStatus", "success")
        price(o)
        userCoupons.firstOrNull { it.i("id") == o.i("userCouponId") }?.addProperty("status", "used")
        if (o.s("eventType") == "groupon") {
            val cm = commodity(o.ints("commodityIds").first().toString())!!
            val group = groupOns.firstOrNull { it.i("id") == o.i("groupOnId") } ?: JsonObject().apply {
                addProperty("id", newId()); addProperty("commodityId", cm.i("id")); addProperty("leaderId", o.i("userId"))
                add("memberIds", JsonArray()); addProperty("size", cm.o("groupOn")!!.i("size")); addProperty("endAt", format(now() + 86_400_000L))
                groupOns.add(this)
            }
            group.getAsJsonArray("memberIds").add(o.i("userId"))
        }
    }
}
