/*
 * Drives the confirm-order screen and the order list against a local backend, checking the price
 * arithmetic shown and the branches a purchase can take. Each test first logs in through the real
 * login call and stores the returned login info. It then opens activities by intent through a host
 * that waits for them to load. Screen values are read with text(), which skips list rows, while
 * rows() forces a RecyclerView to lay out its children so their views can be inspected. loggedIn
 * swaps the backend field, so tearDown shuts down whichever backend the test actually used.
 */
package com.tormemex.procedure.commodity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.retrofit.ApiStores
import com.tormemex.procedure.commom.retrofit.ServiceFactory
import com.tormemex.procedure.commom.utils.UserController
import com.tormemex.procedure.host.Backend
import com.tormemex.procedure.host.Host
import com.tormemex.procedure.ui.activity.home.commodity.CommodityListActivity
import com.tormemex.procedure.ui.activity.home.commodity.DiscountPackageActivity
import com.tormemex.procedure.ui.activity.my.OrderActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** The confirm screen's price rules and the order branches, for Lily (13800138000), logged in on an earlier run. */
@RunWith(RobolectricTestRunner::class)
class ConfirmOrderRulesTest {
    /**
     * Reassigned by loggedIn; the instance held at the end of a test is the one tearDown shuts
     * down.
     */
    private var backend = Backend()
    private val host = Host()

    @After fun tearDown() { backend.shutdown() }

    /**
     * Logs in as the seeded student account, optionally against a backend built from custom seed
     * data.
     */
    private fun loggedInAsLily(seed: Backend = Backend()) = loggedIn(seed, "13800138000", "secret123")

    private fun loggedIn(seed: Backend, mobile: String, password: String) {
        backend = seed
        // Set before the Retrofit service below is created, so that service can pick up this
        // backend's URL.
        System.setProperty("procedure.baseUrl", backend.start())
        val bean = ServiceFactory.createRetrofitService(ApiStores::class.java)
            .login(mapOf("login" to mobile, "password" to password)).blockingFirst().data
        // Saved so that the screens opened afterwards run with this account's login info.
        UserController.saveLoginInfo(RuntimeEnvironment.getApplication(), bean)
    }

    private fun open(cls: Class<out Activity>, vararg extras: Pair<String, Any>): Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        // Booleans keep their type; every other value, such as the Int id 2, is put as the string
        // "2".
        extras.forEach { (k, v) -> if (v is Boolean) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        host.start(intent)
        // Gives the new screen time to load its data before callers inspect host.current.
        host.wait(3000)
        return host.current
    }

    /** The text of the screen's own view [id], not of a list row's. */
    private fun text(id: Int): String {
        // Depth-first search that stops at RecyclerViews, so an id also used inside rows, such as
        // priceTV in a deduction row, cannot be matched instead of the screen's own view.
        fun find(v: View): TextView? = when {
            v.id == id && v is TextView -> v
            v is RecyclerView -> null
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // Throws a NullPointerException if no TextView with that id exists outside lists.
        return find(host.current.window.decorView)!!.text.toString()
    }

    private fun rows(id: Int): List<View> {
        val recycler = host.current.findViewById<RecyclerView>(id)
        // An exact 1080 by 20000 measure and layout gives the RecyclerView room to attach its
        // rows; only attached children are returned, so rows beyond that height would be missing.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 20000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    @Test
    fun eventPriceLessDeductionsIsFlooredAt001_andTickedBundlesAddTheirBundlePrice() {
        // Business English (49.9) on offer at 5.0; Lily owns Phonics, which takes 10.0 off
        val seed = JsonParser.parseString(javaClass.classLoader.getResourceAsStream("backend-data.json")!!.reader().readText()).asJsonObject
        // Sets an event price on commodity 2 in a copy of the seed data; the copy goes to a temp
        // file that the new Backend is built from.
        seed.getAsJsonArray("commodities").map { it.asJsonObject }.first { it.get("id").asInt == 2 }.addProperty("eventPrice", 5.0)
        val file = File.createTempFile("backend-data", ".json").apply { writeText(seed.toString()); deleteOnExit() }
        loggedInAsLily(Backend(file.path))

        open(DiscountPackageActivity::class.java, "id" to 2)
        assertEquals("¥ 5.0", text(R.id.proPriceTV))
        assertEquals("¥ 49.9", text(R.id.originalPriceTV))
        val deduct = rows(R.id.deductsRecy).single()
        assertEquals("Owners of Phonics save", deduct.findViewById<TextView>(R.id.nameTV).text.toString())
        assertEquals("-¥ 10.0", deduct.findViewById<TextView>(R.id.priceTV).text.toString())
        // The event price less the deduction is 5.0 − 10.0 = −5.0, which the screen floors at
        // 0.01.
        assertEquals("0.01", text(R.id.priceTV))

        val bundle = rows(R.id.jointRecy).single().findViewById<View>(R.id.checkBox)
        // The asserted figures fit 5.0 plus a bundle price of 19.9 = 24.9, less the 10.0 deduction
        // = 14.9; 178.9 − 24.9 = 154.0 saved on price, and 154.0 + 10.0 gives the 164.0 total.
        bundle.performClick()
        assertEquals("14.9", text(R.id.priceTV))
        assertEquals("¥ 178.9", text(R.id.totalPriceTV))
        assertEquals("-¥ 154.0", text(R.id.saveTotalPriceTV))
        assertEquals("共优惠 ¥164.0", text(R.id.totalSavedTV))
        // Unticking removes the bundle price again, back to the 0.01 floor.
        bundle.performClick()
        assertEquals("0.01", text(R.id.priceTV))
    }

    @Test
    fun couponIsTakenOff_groupBuyIgnoresIt_trialShowsItsOwnPrice() {
        loggedInAsLily()
        open(DiscountPackageActivity::class.java, "id" to 23)
        // Commodity 23 carries a 30.0 coupon that is taken off the payable price.
        assertEquals("-¥ 30.0", text(R.id.couponTV))
        assertEquals("29.0", text(R.id.priceTV))

        // The "groupon" remark switches to group buying: the coupon line shows a notice instead of
        // an amount and deductions are hidden; the payable 119.4 and the saved 79.6 add up to
        // 199.0.
        open(DiscountPackageActivity::class.java, "id" to 1, "remark" to "groupon")
        assertEquals("团购不支持优惠券", text(R.id.couponTV))
        assertEquals("¥ 119.4", text(R.id.priceTV))
        assertEquals("共优惠 ¥79.6", text(R.id.totalSavedTV))
        assertEquals(View.GONE, host.current.findViewById<View>(R.id.deductsRecy).visibility)

        // A trial purchase shows its own price title and counts nothing as saved.
        open(DiscountPackageActivity::class.java, "id" to 3, "isExperience" to true)
        assertEquals("课程体验价格", text(R.id.totalPriceTitleTV))
        assertEquals("9.9", text(R.id.priceTV))
        assertEquals("共优惠 ¥0", text(R.id.totalSavedTV))
    }

    @Test
    fun buyingWithAnUnpaidOrderOfTheSameCommodityLeadsToTheOrders() {
        loggedInAsLily()
        open(DiscountPackageActivity::class.java, "id" to 23)
        // Settling commodity 23 meets an unpaid order for it, so a dialog appears instead of a
        // payment.
        host.current.findViewById<View>(R.id.settlementTV).performClick()
        host.wait(3000)
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertEquals("您有未支付的订单，请前往订单列表完成支付", shadowMessage(dialog))
        // The positive button leads to OrderActivity, where two rows show the pending-payment
        // status.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.wait(3000)
        assertTrue(host.current is OrderActivity)
        assertEquals(2, rows(R.id.recyclerView).count { it.findViewById<TextView>(R.id.payStatusTV).text == "待付款" })
    }

    @Test
    fun payingHandsTheOrderToWeChat_andOnlyThePaymentHookMarksItPaid() {
        loggedInAsLily()
        open(OrderActivity::class.java)
        // The order row is found by its number text rather than by position.
        val spelling = rows(R.id.recyclerView).first { it.findViewById<TextView>(R.id.orderNumTV).text == "订单编号：TM20263021" }
        spelling.findViewById<View>(R.id.payNowTV).performClick()
        host.wait(3000)
        // Drains the backend's recorded requests; generateSequence ends at the first null, when
        // takeRequest has nothing within its wait.
        val requests = generateSequence { backend.takeRequest(100) }.map { "${it.method} ${it.path}" }.toList()
        // The request list is the failure message, so a miss shows what was actually sent.
        assertTrue(requests.toString(), requests.contains("PUT /api/cli/order/3021/pay?type=wechat_app"))
        // Closing and reopening the list reloads it; the order is still pending after the pay
        // request alone.
        host.current.finish()
        host.wait(500)
        open(OrderActivity::class.java)
        assertEquals("待付款", rows(R.id.recyclerView).first { it.findViewById<TextView>(R.id.orderNumTV).text == "订单编号：TM20263021" }
            .findViewById<TextView>(R.id.payStatusTV).text)

        // Marks the order paid on the backend side; after reopening, the row shows success and its
        // pay controls are hidden.
        backend.markPaid("3021")
        host.current.finish()
        host.wait(500)
        open(OrderActivity::class.java)
        val paid = rows(R.id.recyclerView).first { it.findViewById<TextView>(R.id.orderNumTV).text == "订单编号：TM20263021" }
        assertEquals("交易成功", paid.findViewById<TextView>(R.id.payStatusTV).text)
        assertEquals(View.GONE, paid.findViewById<View>(R.id.payRl).visibility)

        // The paid commodity's page then shows it as bought, with the buy button disabled.
        open(CommodityListActivity::class.java, "id" to 23)
        assertEquals("已购买", text(R.id.buyTV))
        assertFalse(host.current.findViewById<View>(R.id.buyTV).isEnabled)
    }

    @Test
    fun trialOfferShowsItsTipAndBuysAtTheTrialPrice() {
        // Logs in with the other seeded account, whose commodity 1 page shows a trial offer.
        loggedIn(Backend(), "13900139000", "teacher456")
        open(CommodityListActivity::class.java, "id" to 1)
        assertEquals("体验 ¥ 9.9", text(R.id.experienceTV))
        // The tip is a popup window, read from the application's shadow as the most recently shown
        // one.
        val tip = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(tip.isShowing)
        assertEquals("购买即可体验7天全课程学习", (tip.contentView as TextView).text.toString())

        // Tapping the trial price opens the confirm screen in trial mode at 9.9.
        host.current.findViewById<View>(R.id.experienceTV).performClick()
        host.wait(3000)
        assertTrue(host.current is DiscountPackageActivity)
        assertEquals("课程体验价格", text(R.id.totalPriceTitleTV))
        assertEquals("9.9", text(R.id.priceTV))
    }

    /**
     * Reads the message Robolectric recorded for the dialog.
     */
    private fun shadowMessage(dialog: AlertDialog) = org.robolectric.Shadows.shadowOf(dialog).message.toString()
}
