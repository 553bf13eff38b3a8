package com.tormemex.procedure.commodity

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
    @After fun tearDown() { backend.shutdown() }

    private fun click(id: Int, millis: Long = 2000) {
        host.current.findViewById<View>(id).performClick()
        host.wait(millis)
    }

    private fun text(id: Int) = host.current.findViewById<TextView>(id).text.toString()

    /** The rows of a list, laid out tall enough to hold them all. */
    private fun rows(id: Int, parent: View = host.current.window.decorView): List<View> {
        val recycler = parent.findViewById<RecyclerView>(id)
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 20000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    private fun shows(v: View, text: String): Boolean = (v is TextView && v.text.toString() == text) ||
        (v is ViewGroup && (0 until v.childCount).any { shows(v.getChildAt(it), text) })

    /** Home's first column "Bestsellers" starts with English Grammar (commodity 1). */
    private fun openEnglishGrammarFromHome() {
        assertTrue(host.current is MainActivity)
        click(R.id.homeTabTV, 1000)
        val column = rows(R.id.mainRecy).first { shows(it, "Bestsellers") }
        rows(R.id.contentRecy, column).first { shows(it, "English Grammar") }.performClick()
        host.wait(3000)
        assertTrue(host.current is CommodityListActivity)
        assertEquals("English Grammar", text(R.id.nameTV))
    }

    private fun confirmDialog() {
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.wait(3000)
    }

    @Test
    fun guestTakesCouponAndFavourite_logsInToBuy_bundlesChangeTheTotal_unpaidOrderIsShownAndCancelled() {
        host.launch()
        host.wait(9000)

        // a guest: takes the first coupon and marks the commodity favourite
        openEnglishGrammarFromHome()
        assertEquals("¥ 199.0", text(R.id.priceTV))
        assertTrue(host.texts().containsAll(listOf("English Grammar", "领取", "Welcome and course map")))
        rows(R.id.couponsRecy)[0].findViewById<View>(R.id.useCouponsTV).performClick()
        host.wait(3000)
        assertEquals("去使用", rows(R.id.couponsRecy)[0].findViewById<TextView>(R.id.useCouponsTV).text.toString())
        click(R.id.collectionTV)
        assertEquals("已收藏", text(R.id.collectionTV))

        // buying asks the guest to log in first
        click(R.id.buyTV)
        assertTrue(host.current is LoginActivity)
        host.current.findViewById<EditText>(R.id.usrNameEt).setText("13900139000")
        host.current.findViewById<EditText>(R.id.usrPwdEt).setText("teacher456")
        click(R.id.loginTV, 9000)

        openEnglishGrammarFromHome()
        click(R.id.buyTV, 3000)
        assertTrue(host.current is DiscountPackageActivity)
        assertEquals("199.0", text(R.id.priceTV))
        val joints = rows(R.id.jointRecy)
        assertEquals(2, joints.size)
        joints[0].findViewById<View>(R.id.checkBox).performClick()
        host.wait(200)
        assertEquals("228.9", text(R.id.priceTV))
        joints[1].findViewById<View>(R.id.checkBox).performClick()
        host.wait(200)
        assertEquals("268.8", text(R.id.priceTV))
        assertEquals("¥ 447.9", text(R.id.totalPriceTV))

        // paying hands the request to WeChat, which is not on this device: the order stays unpaid
        click(R.id.settlementTV, 3000)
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
        assertTrue(shows(order, "共3个课程 需付款：\u00A5268.8"))
        val countdown = order.findViewById<TextView>(R.id.payNowTV).text.toString()
        assertTrue(countdown, Regex("付款(29|30):\\d\\d").matches(countdown))

        // its detail, and cancelling it there
        order.performClick()
        host.wait(3000)
        assertTrue(host.current is OrderDetailActivity)
        assertEquals("待付款", text(R.id.payStatusTV))
        assertEquals("实付款：¥268.8", text(R.id.priceTV))
        assertEquals(listOf("English Grammar", "Academic Writing", "Listening Lab"),
            rows(R.id.commoditysRecy).map { it.findViewById<TextView>(R.id.nameTV).text.toString() })
        click(R.id.cancelTV, 500)
        confirmDialog()
        assertTrue(host.current is OrderActivity)
        assertEquals(null, backend.lastOrderId("13900139000"))
        assertTrue(host.texts().contains("暂无订单"))
    }
}
