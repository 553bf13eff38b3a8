/*
 * Runs the account screens end to end under Robolectric against a local Backend, whose address
 * goes into procedure.baseUrl before each test. Host launches the app, exposes the current
 * activity and lets device time pass. The helpers click or type and then wait, and waitFor polls
 * because the backend answers in real time. The tests cover registering, logging in, profile and
 * organisation edits, logging out, password reset, phone change, WeChat login with phone binding,
 * the My rows and an unsigned SMS request, reading the session from UserController.loginBean.
 */
package com.tormemex.procedure.account

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.base.AppManager
import com.tormemex.procedure.commom.utils.UserController
import com.tormemex.procedure.host.Backend
import com.tormemex.procedure.host.Host
import com.tormemex.procedure.ui.activity.BrowserActivity
import com.tormemex.procedure.ui.activity.MainActivity
import com.tormemex.procedure.ui.activity.StartPageActivity
import com.tormemex.procedure.ui.activity.home.OrganListActivity
import com.tormemex.procedure.ui.activity.login.BindingPhoneActivity
import com.tormemex.procedure.ui.activity.login.LoginActivity
import com.tormemex.procedure.ui.activity.login.RegisterActivity
import com.tormemex.procedure.ui.activity.my.CardCouponsActivity
import com.tormemex.procedure.ui.activity.my.ChangeBindingPhoneActivity
import com.tormemex.procedure.ui.activity.my.CollectionActivity
import com.tormemex.procedure.ui.activity.my.OrderActivity
import com.tormemex.procedure.ui.activity.my.ResetPwdActivity
import com.tormemex.procedure.ui.activity.my.SetActivity
import com.tormemex.procedure.ui.activity.my.UserInfoActivity
import com.tormemex.procedure.ui.activity.my.VerificationUserActivity
import com.tormemex.procedure.wxapi.WXEntryActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val backend = Backend()
    private val host = Host()

    @Before fun setUp() { System.setProperty("procedure.baseUrl", backend.start()) }

    @After fun tearDown() {
        // Screens are finished and given 100 ms of device time while the backend is still up. Only
        // then is the server stopped.
        AppManager.finishAll()
        host.wait(100)
        backend.shutdown()
    }

    private fun click(id: Int) { host.current.findViewById<View>(id).performClick(); host.wait(300) }

    private fun type(id: Int, text: String) = host.current.findViewById<EditText>(id).setText(text)

    private fun text(id: Int) = host.current.findViewById<TextView>(id).text.toString()

    /** Lets device time pass until [done] holds (the network answers in real time, which a busy machine stretches). */
    private fun waitFor(what: String, done: () -> Boolean) {
        // Up to 40 checks 500 ms apart, about 20 s of device time. The last check asserts, and its
        // failure message adds host.describe of the current screen.
        repeat(40) { if (done()) return; host.wait(500) }
        assertTrue(what + " / " + host.describe(host.current), done())
    }

    private inline fun <reified T : Activity> reach() = waitFor("reach " + T::class.java.simpleName) { host.current is T }

    /**
     * Only the newest toast is compared. login() resets toasts, so a stale toast from an earlier
     * attempt can't satisfy the wait.
     */
    private fun toast(expected: String) = waitFor("toast $expected") { ShadowToast.getTextOfLatestToast() == expected }

    /** From the start page to the My tab of the main screen. */
    private fun openMy() {
        reach<MainActivity>()
        click(R.id.myTabTV)
    }

    /** My → settings → login (as a guest). */
    private fun openLogin() {
        click(R.id.setRL)
        reach<SetActivity>()
        click(R.id.loginTV)
        reach<LoginActivity>()
    }

    private fun login(phone: String, password: String) {
        ShadowToast.reset()
        type(R.id.usrNameEt, phone)
        type(R.id.usrPwdEt, password)
        click(R.id.loginTV)
    }

    private fun logout() {
        click(R.id.setRL)
        reach<SetActivity>()
        click(R.id.logoutTV)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.wait(300)
    }

    private fun sendCode(phoneField: Int, phone: String): String {
        type(phoneField, phone)
        click(R.id.sendVerifyCodeTV)
        // The code comes from backend.smsCode rather than from any screen. Polling ends once it is
        // non-null, so the !! below cannot fail.
        waitFor("sms code for $phone") { backend.smsCode(phone) != null }
        return backend.smsCode(phone)!!
    }

    @Test fun guestRegistersLogsInEditsProfileSwitchesOrganisationAndLogsOut() {
        host.launch()
        openMy()
        assertTrue(text(R.id.userNameTV).startsWith("游客"))
        openLogin()

        click(R.id.registerTv)
        reach<RegisterActivity>()
        // sendCode fills usrNameEt with the phone, and the code it returns goes straight into
        // verifyCodeEt.
        type(R.id.verifyCodeEt, sendCode(R.id.usrNameEt, "13700137000"))
        type(R.id.usrPwdEt, "first123")
        click(R.id.registerTV)
        reach<LoginActivity>()

        // An empty phone number must neither log in nor raise any toast. login() reset the toasts,
        // so null here means none appeared during that second.
        login("", "first123")
        host.wait(1000)
        assertTrue(host.current is LoginActivity)
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        login("13700137000", "wrong123")
        toast("密码错误")
        assertTrue(host.current is LoginActivity)
        login("13700137000", "first123")
        openMy()
        // The expected default name for a new account ends with the phone's last four digits:
        // 13700137000 gives 学员7000.
        assertEquals("学员7000", text(R.id.userNameTV))

        click(R.id.userInfoRL)
        reach<UserInfoActivity>()
        type(R.id.nicknameEt, "Newbie")
        click(R.id.tv_toolbar_right_text)
        toast("保存成功")

        assertTrue(text(R.id.organTV).endsWith("Tormemex Academy"))
        click(R.id.organTV)
        reach<OrganListActivity>()
        // Position 1 is the second organisation in the list. Picking it returns to the profile,
        // where both the screen and UserController's currentOrg must show the new name.
        host.current.findViewById<RecyclerView>(R.id.organsRecy).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        reach<UserInfoActivity>()
        assertTrue(text(R.id.organTV).endsWith("Riverside English School"))
        assertEquals("Riverside English School", UserController.loginBean.currentOrg?.orgName)

        host.current.onBackPressed()
        reach<MainActivity>()
        assertEquals("Newbie", text(R.id.userNameTV))

        logout()
        assertTrue(host.current is StartPageActivity)
        // After logout the app is at the start page, and the stored token is the empty string, not
        // null.
        assertEquals("", UserController.loginBean.accessToken)
    }

    @Test fun userResetsPasswordAndChangesPhone() {
        host.launch()
        openMy()
        openLogin()

        click(R.id.forgotPwdTv)
        reach<ResetPwdActivity>()
        // The sent code is ignored at first. A wrong code, 000000, is tried to see 验证码错误, and then
        // the backend's real code is typed.
        sendCode(R.id.usrNameEt, "13800138000")
        type(R.id.verifyCodeEt, "000000")
        type(R.id.usrPwdEt, "renewed1")
        click(R.id.nextTV)
        toast("验证码错误")
        type(R.id.verifyCodeEt, backend.smsCode("13800138000")!!)
        click(R.id.nextTV)
        reach<StartPageActivity>()
        assertEquals("", UserController.loginBean.accessToken)

        openMy()
        openLogin()
        login("13800138000", "secret123")
        toast("密码错误")
        login("13800138000", "renewed1")
        openMy()

        click(R.id.userInfoRL)
        reach<UserInfoActivity>()
        click(R.id.mobileTV)
        reach<VerificationUserActivity>()
        type(R.id.usrPwdEt, "renewed1")
        click(R.id.nextTV)
        reach<ChangeBindingPhoneActivity>()
        type(R.id.verifyCodeEt, sendCode(R.id.mobileEt, "13600136000"))
        click(R.id.confirmTV)
        reach<UserInfoActivity>()
        assertTrue(text(R.id.mobileTV).endsWith("13600136000"))
    }

    @Test fun myRowsOpenTheirScreens() {
        host.launch()
        openMy()
        // The shadow application records each started activity intent, and nextStartedActivity
        // hands them back oldest first. Every row's click must therefore start exactly one
        // activity for the pairs to line up.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val rows = listOf(R.id.setRL to SetActivity::class.java, R.id.orderRl to OrderActivity::class.java,
            R.id.userInfoRL to UserInfoActivity::class.java, R.id.cardCouponsRl to CardCouponsActivity::class.java,
            R.id.collectionRl to CollectionActivity::class.java, R.id.exchangeRl to BrowserActivity::class.java)
        rows.forEach { (id, screen) ->
            host.current.findViewById<View>(id).performClick()
            val intent = app.nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            if (screen == BrowserActivity::class.java) {
                // The exchangeRl row's URL carries the access token without its "Bearer " prefix.
                val token = UserController.loginBean.accessToken.removePrefix("Bearer ")
                assertEquals("https://mall.example/convert-course.html?token=$token", intent.getStringExtra("url"))
            }
        }
    }

    @Test fun weChatUserWithoutPhoneBindsOne() {
        val weChat = MockWebServer()
        // Responses are served in order: the token exchange gets the first, the user-info request
        // the second. The second includes unionid, which WXEntryActivity requires.
        weChat.enqueue(MockResponse().setBody("""{"access_token":"at-1","openid":"wx-open-0002"}"""))
        weChat.enqueue(MockResponse().setBody("""{"openid":"wx-open-0002","unionid":"wx-union-0002","nickname":"WeChat Wang"}"""))
        weChat.start()
        System.setProperty("procedure.wxApiUrl", weChat.url("/").toString())
        try {
            host.launch()
            openMy()
            openLogin()
            click(R.id.wxLoginRL)
            val app = RuntimeEnvironment.getApplication()
            // The test calls onResp itself with errCode 0 (ERR_OK), state wx_login and a code.
            // These are the values onResp needs before it fetches the profile.
            val entry = host.start(Intent(app, WXEntryActivity::class.java)) as WXEntryActivity
            entry.onResp(SendAuth.Resp().apply { errCode = 0; state = "wx_login"; code = "auth-code" })
            reach<BindingPhoneActivity>()
            // The first recorded request is the token exchange, its path built by addPathSegments
            // on the server's root URL.
            assertEquals("/sns/oauth2/access_token", weChat.takeRequest().requestUrl.encodedPath())

            type(R.id.verifyCodeEt, sendCode(R.id.mobileEt, "13500135000"))
            click(R.id.confirmTV)
            openMy()
            assertEquals("13500135000", UserController.loginBean.user.mobile)
            assertEquals("WeChat Wang", text(R.id.userNameTV))
        } finally {
            // Cleared in finally so the mock address can't reach later tests in the same JVM, even
            // when an assertion fails.
            System.clearProperty("procedure.wxApiUrl")
            weChat.shutdown()
        }
    }

    @Test fun smsRequestWithoutTheSignatureIsRefused() {
        host.launch()
        openMy()
        openLogin()
        click(R.id.registerTv)
        reach<RegisterActivity>()
        val api = (host.current as RegisterActivity).apiStores
        // A hand-built request with no signature, sent through the activity's own apiStores.
        // blockingFirst waits for the answer, which must be failed, with no code stored for the
        // phone.
        val answer = api.sendSms(mapOf("login" to "13700137000", "type" to "register", "code" to "0", "timestamp" to "1")).blockingFirst()
        assertEquals("failed", answer.result)
        assertEquals(null, backend.smsCode("13700137000"))
        sendCode(R.id.usrNameEt, "13700137000")
    }
}
