/*
 * Checks how responses are handled by HttpRequestHelper and by a screen's own httpRequest, with a
 * MockWebServer answering queued responses in order. Each call records in next and error what
 * reached the success and failure callbacks. settle then alternates short sleeps with main-looper
 * idling so network results and main-thread callbacks finish before the assertions. The two paths
 * differ on a failed result: the helper hands it to the error callback as a ServerException, while
 * the screen only toasts its message.
 */
package com.tormemex.procedure.commom

import android.os.Looper
import com.tormemex.procedure.commom.retrofit.HttpRequestHelper
import com.tormemex.procedure.commom.retrofit.err.ServerException
import com.tormemex.procedure.commom.utils.UserController
import com.tormemex.procedure.model.LoginBean
import com.tormemex.procedure.ui.activity.StartPageActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RequestHelpersTest {
    private val server = MockWebServer()
    /**
     * Reset by hand between steps, since one test makes several calls.
     */
    private var next: Any? = null
    private var error: Throwable? = null

    @Before
    fun setUp() {
        server.start()
        System.setProperty("procedure.baseUrl", server.url("/").toString())
    }

    @After
    fun tearDown() = server.shutdown()

    private fun answer(status: Int, body: String) = server.enqueue(MockResponse().setResponseCode(status).setBody(body))

    /**
     * 40 rounds of a 10 ms sleep plus an idle give a background response about 400 ms to arrive
     * and be delivered.
     */
    private fun settle() = repeat(40) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }

    private fun viaHelper() {
        HttpRequestHelper().let { it.httpRequest(it.apiStores.getDailyWord(), { next = it }, { error = it }) }
        settle()
    }

    @Test
    fun helperHandsOnSuccessAndFailedAndToastsOtherResults() {
        answer(200, """{"result":"success","data":{"date":"2026-12-18","content":"c","author":"a"}}""")
        viaHelper()
        assertTrue(next != null && error == null)

        next = null
        answer(200, """{"result":"failed","message":"no","code":"410"}""")
        viaHelper()
        // The failed result's code field carries over into the exception.
        assertEquals("410", (error as ServerException).code)

        error = null
        answer(200, """{"result":"other","message":"wait"}""")
        viaHelper()
        // A result that is neither success nor failed reaches no callback and is only toasted.
        assertTrue(next == null && error == null)
        assertEquals("wait", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun helperLogsOutOn401AndHandsOnNetworkErrors() {
        // A token is stored first so that its clearing on 401 can be seen.
        UserController.saveLoginInfo(RuntimeEnvironment.getApplication(), LoginBean(accessToken = "Bearer x"))
        answer(401, "")
        viaHelper()
        // A 401 reaches no error callback; the login info is cleared and StartPageActivity is
        // started instead.
        assertNull(error)
        assertEquals("", UserController.loginBean.accessToken)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(StartPageActivity::class.java.name, started.component!!.className)

        // With the server down the connection fails, and that IOException goes to the error
        // callback.
        server.shutdown()
        viaHelper()
        assertTrue(error is java.io.IOException)
    }

    @Test
    fun screenToastsAFailedResultAndLogsOutOn401() {
        val screen = Robolectric.buildActivity(StartPageActivity::class.java).create().get()
        answer(200, """{"result":"failed","message":"no word"}""")
        screen.httpRequest(screen.apiStores.getDailyWord(), { next = it }, { error = it })
        settle()
        assertTrue(next == null && error == null)
        assertEquals("no word", ShadowToast.getTextOfLatestToast())

        UserController.saveLoginInfo(screen, LoginBean(accessToken = "Bearer x"))
        answer(401, "")
        screen.httpRequest(screen.apiStores.getDailyWord(), { next = it }, { error = it })
        settle()
        assertEquals("", UserController.loginBean.accessToken)
        // On 401 the screen also finishes itself, besides clearing the token.
        assertTrue(screen.isFinishing)
    }
}
