/*
 * Runs the favourites list end to end: the app is launched through the host, the My tab and the
 * collection entry are tapped, and the paged list is checked against a backend started in setUp.
 * Login is written straight into shared preferences with a token the backend issues, or skipped
 * for an anonymous run. The first test walks paging, header refresh and token expiry; the second
 * checks the empty state.
 */
package com.tormemex.procedure.commom

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dravibex.ultilviewlib.UltimateRefreshView
import com.tormemex.procedure.R
import com.tormemex.procedure.host.Backend
import com.tormemex.procedure.host.Host
import com.tormemex.procedure.ui.activity.StartPageActivity
import com.tormemex.procedure.ui.activity.my.CollectionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A paged list of the tree (favourites, opened from My) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PagedListTest {
    private val backend = Backend()
    private val host = Host()

    @Before
    fun setUp() {
        System.setProperty("procedure.baseUrl", backend.start())
    }

    @After
    fun tearDown() = backend.shutdown()

    private fun openFavourites(mobile: String?) {
        // Stores login info under the preference file and key used for it, so no login request is
        // made; with a null mobile nothing is written.
        if (mobile != null) RuntimeEnvironment.getApplication().getSharedPreferences("ss_name", Context.MODE_PRIVATE).edit()
            .putString("ss_login_info", """{"accessToken":"${backend.tokenFor(mobile)}","user":{"id":"1","mobile":"$mobile","role":"student"}}""")
            .commit()
        host.launch()
        // The long wait covers the start page before the main screen is current.
        host.wait(9000)
        host.current.findViewById<View>(R.id.myTabTV).performClick()
        host.wait(500)
        host.current.findViewById<View>(R.id.collectionRl).performClick()
        host.wait(1500)
        assertTrue(host.current is CollectionActivity)
    }

    private fun count() = host.current.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0

    @Test
    fun pagesRefreshesAndLogsOutOn401() {
        openFavourites("13800138000")
        // The first page holds 20; scrolling far past the end loads the remaining 3, for 23.
        assertEquals(20, count())
        host.current.findViewById<RecyclerView>(R.id.recyclerView).scrollBy(0, 100_000)
        host.wait(1500)
        assertEquals(23, count())
        host.current.findViewById<UltimateRefreshView>(R.id.refreshView).headerRefresh()
        host.wait(1500)
        // A header refresh reloads from page 1, dropping back to 20 items.
        assertEquals(20, count())
        // Once every token has expired, the next refresh gets a 401 and the app returns to
        // StartPageActivity.
        backend.expireAllTokens()
        host.current.findViewById<UltimateRefreshView>(R.id.refreshView).headerRefresh()
        host.wait(1500)
        assertTrue(host.current is StartPageActivity)
    }

    @Test
    fun anEmptyListShowsTheEmptyView() {
        openFavourites(null)
        assertEquals(View.VISIBLE, host.current.findViewById<View>(R.id.noContentView).visibility)
        assertEquals(View.GONE, host.current.findViewById<View>(R.id.recyclerView).visibility)
    }
}
