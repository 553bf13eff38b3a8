/*
 * Checks the app's start under Robolectric against a local backend: the splash screen shows a
 * daily word, either fetched from the backend or cached for today, and then hands over to
 * MainActivity, and each test checks which login the app holds afterwards. setUp points the app at
 * the backend through procedure.baseUrl before any launch; the waits are device time, and each
 * test gets its own backend and Host.
 */
package com.tormemex.procedure.ui

import android.widget.TextView
import com.google.gson.Gson
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.utils.UserController
import com.tormemex.procedure.commom.utils.saveString2LocalSharedPreferences
import com.tormemex.procedure.host.Backend
import com.tormemex.procedure.host.Host
import com.tormemex.procedure.model.DailyWordBean
import com.tormemex.procedure.ui.activity.MainActivity
import com.tormemex.procedure.ui.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val backend = Backend()
    private val host = Host()

    @Before
    fun setUp() {
        System.setProperty("procedure.baseUrl", backend.start())
    }

    @After
    fun tearDown() = backend.shutdown()

    private fun splashText() = host.current.findViewById<TextView>(R.id.msgTV).text.toString()

    @Test
    fun fetchedWordShowsTheSplashThenTheGuestReachesMain() {
        host.launch()
        host.wait(2000)
        assertTrue(host.current is SplashActivity)
        assertTrue(splashText().isNotEmpty())
        host.wait(6000)
        assertTrue(host.current is MainActivity)
        assertEquals("guest", UserController.loginBean.user.role)
    }

    @Test
    fun todaysCachedWordIsShownWithoutAsking() {
        // The date comes from Robolectric's clock in yyyy-MM-dd form, so the cached word counts as
        // today's.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(ShadowSystem.currentTimeMillis()))
        RuntimeEnvironment.getApplication().saveString2LocalSharedPreferences("sp_key_daily_word",
            Gson().toJson(DailyWordBean(today, "cached words", "me")))
        host.launch()
        host.wait(2000)
        assertEquals("cached words", splashText())
    }

    @Test
    fun noWordLogsInAsGuestStraightAway() {
        backend.clearDailyWords()
        host.launch()
        host.wait(5000)
        assertTrue(host.current is MainActivity)
        assertEquals("guest", UserController.loginBean.user.role)
    }

    @Test
    fun aFailedWordRequestGoesToMain() {
        // Stopping the backend before launch makes the word request fail; the app must still reach
        // main within 2.5 s, with an empty access token.
        backend.shutdown()
        host.launch()
        host.wait(2500)
        assertTrue(host.current is MainActivity)
        assertEquals("", UserController.loginBean.accessToken)
    }
}
