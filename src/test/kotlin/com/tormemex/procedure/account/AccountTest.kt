package com.tormemex.procedure.account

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
import com.tormemex.procedure.ui.activity.MainActivity
import com.tormemex.procedure.ui.activity.SplashActivity
import com.tormemex.procedure.ui.activity.StartPageActivity
import com.tormemex.procedure.ui.activity.home.OrganListActivity
import com.tormemex.procedure.ui.activity.login.BindingPhoneActivity
import com.tormemex.procedure.ui.activity.login.LoginActivity
import com.tormemex.procedure.ui.activity.login.RegisterActivity
import com.tormemex.procedure.ui.activity.my.ChangeBindingPhoneActivity
import com.tormemex.procedure.ui.activity.my.ResetPwdActivity
import com.tormemex.procedure.ui.activity.my.SetActivity
import com.tormemex.procedure.ui.activity.my.UserInfoActivity
import com.tormemex.procedure.ui.activity.my.VerificationUserActivity
import com.tormemex.procedure.wxapi.WXEntryActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val backend = Backend()
    private val host = Host()

    @Before fun setUp() { System.setProperty("procedure.baseUrl", backend.start()) }

    @After fun tearDown() {
        AppManager.finishAll()
        host.wait(100)
        backend.shutdown()
    }

    private fun click(id: Int) { host.current.findViewById<View>(id).performClick(); host.wait(1500) }

    private fun type(id: Int, text: String) = host.current.findViewById<EditText>(id).setText(text)

    private fun text(id: Int) = host.current.findViewById<TextView>(id).text.toString()

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** From the start page to the My tab of the main screen. */
    private fun openMy() {
        host.wait(9000)
        assertTrue(host.current is MainActivity)
        click(R.id.myTabTV)
    }

    /** My → settings → login (as a guest). */
    private fun openLogin() {
        click(R.id.setRL)
        assertTrue(host.current is SetActivity)
        click(R.id.loginTV)
        assertTrue(host.current is LoginActivity)
    }

    private fun login(phone: String, password: String) {
        type(R.id.usrNameEt, phone)
        type(R.id.usrPwdEt, password)
        click(R.id.loginTV)
    }

    private fun logout() {
        click(R.id.setRL)
        click(R.id.logoutTV)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.wait(500)
    }

    @Test fun guestRegistersLogsInEditsProfileSwitchesOrganisationAndLogsOut() {
        host.launch()
        openMy()
        assertTrue(text(R.id.userNameTV).startsWith("游客"))
        openLogin()

        click(R.id.registerTv)
        assertTrue(host.current is RegisterActivity)
        type(R.id.usrNameEt, "13700137000")
        click(R.id.sendVerifyCodeTV)
        type(R.id.verifyCodeEt, backend.smsCode("13700137000")!!)
        type(R.id.usrPwdEt, "first123")
        click(R.id.registerTV)
        assertTrue(host.current is LoginActivity)

        login("", "first123")
        assertTrue(host.current is LoginActivity)
        login("13700137000", "wrong123")
        assertEquals("密码错误", toast())
        assertTrue(host.current is LoginActivity)
        login("13700137000", "first123")
        assertTrue(host.current is MainActivity)
        click(R.id.myTabTV)
        assertEquals("学员7000", text(R.id.userNameTV))

        click(R.id.userInfoRL)
        assertTrue(host.current is UserInfoActivity)
        type(R.id.nicknameEt, "Newbie")
        click(R.id.tv_toolbar_right_text)
        assertEquals("保存成功", toast())

        assertTrue(text(R.id.organTV).endsWith("Tormemex Academy"))
        click(R.id.organTV)
        assertTrue(host.current is OrganListActivity)
        val organs = host.current.findViewById<RecyclerView>(R.id.organsRecy)
        organs.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        host.wait(500)
        assertTrue(host.current is UserInfoActivity)
        assertTrue(text(R.id.organTV).endsWith("Riverside English School"))
        assertEquals("Riverside English School", UserController.loginBean.currentOrg?.orgName)

        host.current.onBackPressed()
        host.wait(500)
        assertTrue(host.current is MainActivity)
        assertEquals("Newbie", text(R.id.userNameTV))

        logout()
        assertTrue(host.current is StartPageActivity)
        assertEquals("", UserController.loginBean.accessToken)
        host.wait(3000)
        assertTrue(host.current is SplashActivity)
    }

    @Test fun userResetsPasswordAndChangesPhone() {
        host.launch()
        openMy()
        openLogin()

        click(R.id.forgotPwdTv)
        assertTrue(host.current is ResetPwdActivity)
        type(R.id.usrNameEt, "13800138000")
        click(R.id.sendVerifyCodeTV)
        type(R.id.verifyCodeEt, "000000")
        type(R.id.usrPwdEt, "renewed1")
        click(R.id.nextTV)
        assertEquals("验证码错误", toast())
        type(R.id.verifyCodeEt, backend.smsCode("13800138000")!!)
        click(R.id.nextTV)
        assertTrue(host.current is StartPageActivity)

        openMy()
        openLogin()
        login("13800138000", "secret123")
        assertEquals("密码错误", toast())
        login("13800138000", "renewed1")
        assertTrue(host.current is MainActivity)

        click(R.id.myTabTV)
        click(R.id.userInfoRL)
        click(R.id.mobileTV)
        assertTrue(host.current is VerificationUserActivity)
        type(R.id.usrPwdEt, "renewed1")
        click(R.id.nextTV)
        assertTrue(host.current is ChangeBindingPhoneActivity)
        type(R.id.mobileEt, "13600136000")
        click(R.id.sendVerifyCodeTV)
        type(R.id.verifyCodeEt, backend.smsCode("13600136000")!!)
        click(R.id.confirmTV)
        assertTrue(host.current is UserInfoActivity)
        assertTrue(text(R.id.mobileTV).endsWith("13600136000"))
    }

    @Test fun weChatUserWithoutPhoneBindsOne() {
        val weChat = MockWebServer()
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
            val entry = host.start(Intent(app, WXEntryActivity::class.java)) as WXEntryActivity
            entry.onResp(SendAuth.Resp().apply { errCode = 0; state = "wx_login"; code = "auth-code" })
            host.wait(1500)
            assertEquals("/sns/oauth2/access_token", weChat.takeRequest().requestUrl.encodedPath())
            assertTrue(host.current is BindingPhoneActivity)

            type(R.id.mobileEt, "13500135000")
            click(R.id.sendVerifyCodeTV)
            type(R.id.verifyCodeEt, backend.smsCode("13500135000")!!)
            click(R.id.confirmTV)
            assertTrue(host.current is MainActivity)
            assertEquals("13500135000", UserController.loginBean.user.mobile)
            click(R.id.myTabTV)
            assertEquals("WeChat Wang", text(R.id.userNameTV))
        } finally {
            System.clearProperty("procedure.wxApiUrl")
            weChat.shutdown()
        }
    }

    @Test fun smsRequestWithoutTheSignatureIsRefused() {
        host.launch()
        openMy()
        openLogin()
        click(R.id.registerTv)
        val api = (host.current as RegisterActivity).apiStores
        val answer = api.sendSms(mapOf("login" to "13700137000", "type" to "register", "code" to "0", "timestamp" to "1")).blockingFirst()
        assertEquals("failed", answer.result)
        assertEquals(null, backend.smsCode("13700137000"))
        type(R.id.usrNameEt, "13700137000")
        click(R.id.sendVerifyCodeTV)
        assertNotEquals(null, backend.smsCode("13700137000"))
    }
}
