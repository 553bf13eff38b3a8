/*
 * Buys a commodity end to end under Robolectric against a local Backend. A guest is sent to log
 * in, then claims a coupon, marks a favourite and ticks bundle items. The resulting order stays
 * unpaid and is cancelled from its detail screen. text() finds a screen's own view while skipping
 * list rows, rows() lays out a RecyclerView tall enough for every row, and shows() searches a row
 * for an exact text. Navigation waits a fixed amount of device time after each click.
 */
package com.tormemex.procedure.commodity

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravibex.ultilviewlib.UltimateRefreshView
import com.tormemex.procedure.R
import com.tormemex.procedure.host.Backend
import com.tormemex.procedure.host.Host
import com.tormemex.procedure.ui.activity.MainActivity
import com.tormemex.procedure.ui.activity.home.commodity.CommodityListActivity
import com.tormemex.procedure.ui.activity.home.commodity.DiscountPackageActivity
import com.tormemex.procedure.ui.activity.login.LoginActivity
import com.tormemex.procedure.ui.activity.my.OrderActivity
import com.tormemex.procedure.ui.activity.my.OrderDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class CommodityPurchaseTest {
    private val backend = Backend()
    private val host = Host()

    @Before fun setUp() { System.setProperty("procedure.baseUrl", backend.start()) }
    /**
     * Only the backend is stopped here. Activities are left as they are.
     */
    @After fun tearDown() { backend.shutdown() }

    /** Lets device time pass until [done], as a user waits for a slow network. */
    private fun waitFor(done: () -> Boolean) {
        // Up to 30 checks a second apart. On timeout it just returns, so callers that care assert
        // afterwards.
        repeat(30) { if (done()) return; host.wait(1000) }
    }

    private fun click(id: Int, millis: Long = 2000) {
        host.current.findViewById<View>(id).performClick()
        host.wait(millis)
    }

    /** The text of the screen's own view [id], not of a list row's. */
    private fun text(id: Int): String {
        // Searches depth-first from the window's decor view without entering any RecyclerView, so
        // a row's nameTV or priceTV can't be taken for the screen's own. !! fails the test if
        // nothing matches.
        fun find(v: View): TextView? = when {
            v.id == id && v is TextView -> v
            v is RecyclerView -> null
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(host.current.window.decorView)!!.text.toString()
    }

    /** The rows of a list, laid out tall enough to hold them all. */
    private fun rows(id: Int, parent: View = host.current.window.decorView): List<View> {
        val recycler = parent.findViewById<RecyclerView>(id)
        // Measured and laid out at exactly 1080 by 20000 px, the RecyclerView binds every row that
        // fits, so childCount is the row count. For jointRecy that count is 2.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 20000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    /**
     * True when the view or any descendant is a TextView with exactly that text.
     */
    private fun shows(v: View, text: String): Boolean = (v is TextView && v.text.toString() == text) ||
        (v is ViewGroup && (0 until v.childCount).any { shows(v.getChildAt(it), text) })

    /** Home's first column "Bestsellers" holds Phonics (commodity 4). */
    private fun openPhonicsFromHome() {
        assertTrue(host.describe(host.current), host.current is MainActivity)
        click(R.id.homeTabTV, 1000)
        // mainRecy's rows are columns. The column showing Bestsellers holds its own contentRecy,
        // whose Phonics row is tapped.
        val column = rows(R.id.mainRecy).first { shows(it, "Bestsellers") }
        rows(R.id.contentRecy, column).first { shows(it, "Phonics") }.performClick()
        host.wait(3000)
        assertTrue(host.current is CommodityListActivity)
        assertEquals("Phonics", text(R.id.nameTV))
    }

    private fun confirmDialog() {
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.wait(3000)
    }

    @Test
    fun guestLogsInToBuy_takesCouponAndFavourite_bundlesChangeTheTotal_unpaidOrderIsShownAndCancelled() {
        host.launch()
        host.wait(9000)
        waitFor { host.current is MainActivity }

        // a guest is asked to log in before buying
        openPhonicsFromHome()
        click(R.id.buyTV)
        // A guest who taps buy is sent to LoginActivity instead of a purchase.
        assertTrue(host.current is LoginActivity)
        host.current.findViewById<EditText>(R.id.usrNameEt).setText("13900139000")
        host.current.findViewById<EditText>(R.id.usrPwdEt).setText("teacher456")
        click(R.id.loginTV, 3000)
        // A successful login returns to MainActivity, so the commodity is opened again.
        waitFor { host.current is MainActivity }

        // the commodity's page: price, lessons, a coupon to take, favourite
        openPhonicsFromHome()
        assertEquals("¥ 299.0", text(R.id.priceTV))
        assertTrue(host.texts().contains("发起拼团"))
        // single() also asserts that there is exactly one coupon row.
        val coupon = rows(R.id.couponsRecy).single().findViewById<TextView>(R.id.useCouponsTV)
        assertEquals("领取", coupon.text.toString())
        coupon.performClick()
        host.wait(3000)
        assertEquals("去使用", rows(R.id.couponsRecy).single().findViewById<TextView>(R.id.useCouponsTV).text.toString())
        assertEquals("收藏", text(R.id.collectionTV))
        click(R.id.collectionTV)
        assertEquals("已收藏", text(R.id.collectionTV))

        // confirming: the coupon is taken off, ticked bundle items add their bundle price
        click(R.id.buyTV, 3000)
        assertTrue(host.current is DiscountPackageActivity)
        // 299.0 less the 15.0 coupon is 284.0. Ticking the first bundle item adds 29.9, giving
        // 313.9, and the second adds 39.9, giving 353.8.
        assertEquals("-¥ 15.0", text(R.id.couponTV))
        assertEquals("284.0", text(R.id.priceTV))
        val bundle = rows(R.id.jointRecy)
        assertEquals(2, bundle.size)
        bundle[0].findViewById<View>(R.id.checkBox).performClick()
        assertEquals("313.9", text(R.id.priceTV))
        bundle[1].findViewById<View>(R.id.checkBox).performClick()
        assertEquals("353.8", text(R.id.priceTV))
        assertEquals("¥ 547.9", text(R.id.totalPriceTV))

        // paying hands the request to WeChat, which is not on this device: the order stays unpaid
        click(R.id.settlementTV, 3000)
        // Settling creates an order on the backend. The two finish calls unwind back to
        // MainActivity, which is asserted below.
        assertNotNull(backend.lastOrderId("13900139000"))
        host.current.finish()
        host.wait(500)
        host.current.finish()
        host.wait(500)

        // My -> orders: the unpaid order with its countdown
        assertTrue(host.current is MainActivity)
        click(R.id.myTabTV, 1000)
        click(R.id.orderRl, 3000)
        assertTrue(host.current is OrderActivity)
        val order = rows(R.id.recyclerView).single()
        assertTrue(shows(order, "待付款"))
        // Three courses: Phonics plus both ticked bundle items, at the 353.8 reached above.
        assertTrue(shows(order, "共3个课程 需付款：\u00A5353.8"))
        val countdown = order.findViewById<TextView>(R.id.payNowTV).text.toString()
        // The order's payment countdown, shown as minutes and seconds. Accepting 29 or 30 allows
        // for the time spent since ordering.
        assertTrue(countdown, Regex("付款(29|30):\\d\\d").matches(countdown))

        // its detail, and cancelling it there
        order.performClick()
        host.wait(3000)
        assertTrue(host.current is OrderDetailActivity)
        assertEquals("待付款", text(R.id.payStatusTV))
        assertEquals("优惠券：-¥15.0", text(R.id.couponPriceTV))
        assertEquals("实付款：¥353.8", text(R.id.orderPriceTV))
        // The detail lists the bought commodity and both bundle items, in that order.
        assertEquals(listOf("Phonics", "Academic Writing", "Listening Lab"),
            rows(R.id.commoditysRecy).map { it.findViewById<TextView>(R.id.nameTV).text.toString() })
        click(R.id.cancelTV, 500)
        // Cancelling asks for confirmation and then returns to the order list. The backend no
        // longer holds an order for this user.
        confirmDialog()
        assertTrue(host.current is OrderActivity)
        assertEquals(null, backend.lastOrderId("13900139000"))
        // back on the list the user pulls it down to refresh (the host does not resume the screen below)
        host.current.findViewById<UltimateRefreshView>(R.id.refreshView).headerRefresh()
        waitFor { host.texts().contains("暂无订单") }
        // waitFor doesn't assert, so this line does, describing the screen on failure.
        assertTrue(host.describe(host.current), host.texts().contains("暂无订单"))
    }
}
