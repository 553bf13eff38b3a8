/*
 * Robolectric tests of the My-tab screens for coupons and redeem codes, favourites and messages,
 * plus the JPush notification broadcasts. Each test gets a fresh Backend. Tests that need a
 * signed-in user call loggedInAsLily, which logs in through the app's own Retrofit service and
 * saves the result with UserController; it has to run after setUp has set the base URL and before
 * start launches the app. Screens are reached by tapping views and then waiting a fixed device
 * time. row lays a RecyclerView out at a tall fixed size so that every row exists as a child, then
 * finds the one that shows a given text anywhere in its view tree.
 */
package com.tormemex.procedure.my

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.JPushInterface
import com.flyco.tablayout.CommonTabLayout
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.retrofit.ApiStores
import com.tormemex.procedure.commom.retrofit.ServiceFactory
import com.tormemex.procedure.commom.utils.UserController
import com.tormemex.procedure.event.OnJpushReceiveMessage
import com.tormemex.procedure.host.Backend
import com.tormemex.procedure.host.Host
import com.tormemex.procedure.ui.activity.MainActivity
import com.tormemex.procedure.ui.activity.home.commodity.CommodityListActivity
import com.tormemex.procedure.ui.activity.my.CardCouponsActivity
import com.tormemex.procedure.ui.activity.my.CollectionActivity
import com.tormemex.procedure.ui.activity.my.ExpireCouponsActivity
import com.tormemex.procedure.ui.activity.my.LeaveMessageDetailActivity
import com.tormemex.procedure.ui.activity.my.MessageListActivity
import com.tormemex.procedure.ui.activity.my.OrderDetailActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CouponsCollectionMessagesTest {
    private val backend = Backend()
    private val host = Host()

    @Before
    fun setUp() {
        System.setProperty("procedure.baseUrl", backend.start())
    }

    @After
    fun tearDown() {
        backend.shutdown()
    }

    /** Lily logged in on an earlier run: the app keeps her login as the login screen saves it. */
    private fun loggedInAsLily() {
        // blockingFirst waits on this thread for the first login reply and throws if the call
        // fails.
        val bean = ServiceFactory.createRetrofitService(ApiStores::class.java)
            .login(mapOf("login" to "13800138000", "password" to "secret123")).blockingFirst().data
        UserController.saveLoginInfo(RuntimeEnvironment.getApplication(), bean)
    }

    private fun start() {
        host.launch()
        host.wait(9000)
        // Allows up to 20 more seconds in 1 s steps for MainActivity to show; the assert below
        // fails if it never does.
        repeat(20) { if (host.current !is MainActivity) host.wait(1000) }
        assertTrue(host.current is MainActivity)
    }

    /** Taps a row of the My tab. */
    private fun openFromMy(rowId: Int) {
        host.current.findViewById<View>(R.id.myTabTV).performClick()
        host.wait(1000)
        host.current.findViewById<View>(rowId).performClick()
        host.wait(2000)
    }

    private fun click(id: Int) {
        host.current.findViewById<View>(id).performClick()
        host.wait(2000)
    }

    private fun texts() = host.texts()

    /** The row of [recyclerId] that shows [text]. */
    private fun row(recyclerId: Int, text: String): View {
        val recycler = host.current.findViewById<RecyclerView>(recyclerId)
        // Measuring exactly 1080 by 20000 px and laying out at that size makes the list create
        // child views even for rows far below a normal screen.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 20000)
        // The search is depth first: a TextView whose text is exactly the given text, or a
        // ViewGroup with such a view anywhere below it.
        fun shows(v: View): Boolean = (v is TextView && v.text.toString() == text) ||
            (v is ViewGroup && (0 until v.childCount).any { shows(v.getChildAt(it)) })
        // first throws if no laid-out row shows the text.
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }.first { shows(it) }
    }

    @Test
    fun couponsAndRedeemCodesOnBothTabs_expiredList_couponOpensItsCommodity() {
        loggedInAsLily()
        start()
        openFromMy(R.id.cardCouponsRl)
        assertTrue(host.current is CardCouponsActivity)
        assertTrue(texts().contains("Exam sprint coupon"))
        assertFalse(texts().contains("Phonics coupon"))

        // Tab 1 lists the redeem codes, and the coupon shown on tab 0 must not appear there.
        host.current.findViewById<CommonTabLayout>(R.id.tabLayout).getChildAt(1).performClick()
        host.wait(2000)
        assertTrue(texts().containsAll(listOf("RC-2026-0001", "K7Q2-M9XA", "RC-2026-0002")))
        assertFalse(texts().contains("Exam sprint coupon"))

        // Back on tab 0 before tapping the expired-coupons link. The expired list holds coupons
        // that the active tab does not show, and the reverse.
        host.current.findViewById<CommonTabLayout>(R.id.tabLayout).getChildAt(0).performClick()
        host.wait(2000)
        click(R.id.expireCouponsTV)
        assertTrue(host.current is ExpireCouponsActivity)
        assertTrue(texts().containsAll(listOf("Phonics coupon", "New learner coupon")))
        assertFalse(texts().contains("Exam sprint coupon"))
        // Finishing the expired list goes back to the coupons screen, whose coupon rows are used
        // next.
        host.current.finish()
        host.wait(500)

        row(R.id.couponsRecy, "Exam sprint coupon").findViewById<View>(R.id.useCouponsTV).performClick()
        host.wait(3000)
        assertTrue(host.current is CommodityListActivity)
        // Using the coupon opens the commodity it belongs to, here id 23.
        assertEquals("23", host.current.intent.getStringExtra("id"))
    }

    @Test
    fun guestWithoutCouponsSeesTheEmptyView() {
        start()
        openFromMy(R.id.cardCouponsRl)
        assertTrue(host.current is CardCouponsActivity)
        assertEquals(View.VISIBLE, host.current.findViewById<View>(R.id.noContentView).visibility)
        assertTrue(texts().contains("暂无内容"))
    }

    @Test
    fun markedFavouriteShowsInCollectionAndOpensItsCommodity() {
        loggedInAsLily()
        start()
        openFromMy(R.id.cardCouponsRl)
        row(R.id.couponsRecy, "Exam sprint coupon").findViewById<View>(R.id.useCouponsTV).performClick()
        host.wait(3000)
        val collectionTV = host.current.findViewById<TextView>(R.id.collectionTV)
        // Lily's seed favourites hold commodity 23 already: the first tap takes it off, the second marks it anew.
        click(R.id.collectionTV)
        assertEquals("收藏", collectionTV.text.toString())
        click(R.id.collectionTV)
        assertEquals("已收藏", collectionTV.text.toString())
        // Two finishes close the commodity screen and then the coupons screen, which leaves
        // MainActivity for openFromMy.
        host.current.finish()
        host.wait(500)
        host.current.finish()
        host.wait(500)

        openFromMy(R.id.collectionRl)
        assertTrue(host.current is CollectionActivity)
        val recycler = host.current.findViewById<RecyclerView>(R.id.recyclerView)
        // Same tall layout as in row, so the first favourite exists as a child that can be tapped.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 20000)
        recycler.getChildAt(0).performClick()
        host.wait(3000)
        assertTrue(host.current is CommodityListActivity)
        assertEquals("23", host.current.intent.getStringExtra("id"))
    }

    private fun openNotification() {
        val app = RuntimeEnvironment.getApplication()
        // setPackage limits delivery to receivers in the app's own package.
        app.sendBroadcast(Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.packageName))
        host.wait(3000)
    }

    @Test
    fun openedNotificationOpensMessages_orderMessageOpensTheOrder() {
        loggedInAsLily()
        start()
        openNotification()
        assertTrue(host.current is MessageListActivity)
        assertTrue(texts().contains("Leave approved"))

        // A message of the order kind opens the order detail and passes the order's id, here 3001.
        row(R.id.recyclerView, "Order paid").performClick()
        host.wait(3000)
        assertTrue(host.current is OrderDetailActivity)
        assertEquals("3001", host.current.intent.getStringExtra("id"))
    }

    @Test
    fun leaveMessageOpensItsDetail() {
        loggedInAsLily()
        start()
        openNotification()
        row(R.id.recyclerView, "Leave approved").performClick()
        host.wait(3000)
        assertTrue(host.current is LeaveMessageDetailActivity)
        assertTrue(texts().contains("Your leave for the Friday class was approved."))
    }

    class Subscriber {
        var received = 0

        @Subscribe
        fun on(event: OnJpushReceiveMessage) {
            received++
        }
    }

    @Test
    fun receivedNotificationPostsTheEvent() {
        start()
        val subscriber = Subscriber()
        EventBus.getDefault().register(subscriber)
        // unregister sits in finally so the subscriber leaves the shared default bus even when the
        // assert fails, and later tests are not counted.
        try {
            val app = RuntimeEnvironment.getApplication()
            app.sendBroadcast(Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.packageName)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "Order paid").putExtra(JPushInterface.EXTRA_ALERT, "Your order was paid."))
            host.wait(500)
            // One received broadcast must post exactly one event.
            assertEquals(1, subscriber.received)
        } finally {
            EventBus.getDefault().unregister(subscriber)
        }
    }
}
