/*
 * Robolectric tests that drive the app from launch to the loaded Home tab, then check what it
 * shows and which screen each tap asks for. setUp starts a fresh Backend for each test and puts
 * its address in the "procedure.baseUrl" system property before the test body launches anything;
 * tearDown shuts it down. The helpers find a column row by its title, tap list items by adapter
 * position after bringing them into view, and take the next started Intent from the Robolectric
 * application shadow. Most taps are judged by the Intent they record, without opening the screen.
 * Paged lists are polled with until, which gives up without failing, so a wait that runs out shows
 * up as the assertion after it failing.
 */
package com.tormemex.procedure.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tormemex.procedure.R
import com.tormemex.procedure.adapter.BookshelfAdapter
import com.tormemex.procedure.adapter.CardAdapter
import com.tormemex.procedure.adapter.GridAdapter
import com.tormemex.procedure.adapter.HomeListAdapter
import com.tormemex.procedure.adapter.LessonAdapter
import com.tormemex.procedure.adapter.LiveAdapter
import com.tormemex.procedure.adapter.HomeTeacherGridAdapter
import com.tormemex.procedure.host.Backend
import com.tormemex.procedure.host.Host
import com.tormemex.procedure.ui.activity.BrowserActivity
import com.tormemex.procedure.ui.activity.MainActivity
import com.tormemex.procedure.ui.activity.home.HomeCategoriesMoreActivity
import com.tormemex.procedure.ui.activity.home.HomeMoreCommoditiesActivity
import com.tormemex.procedure.ui.activity.home.HomeMoreLiveActivity
import com.tormemex.procedure.ui.activity.home.HomeMoreTeacherActivity
import com.tormemex.procedure.ui.activity.home.commodity.CommodityListActivity
import com.tormemex.procedure.ui.activity.home.course.CourseAudioActivity
import com.tormemex.procedure.ui.activity.home.course.CourseDetailActivity
import com.tormemex.procedure.ui.activity.home.course.CourseLivePlaybackActivity
import com.tormemex.procedure.ui.activity.home.course.FamousTeacherActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * JUnit builds the class anew for each test, so every test gets its own Backend and Host.
     */
    private val backend = Backend()
    private val host = Host()

    @Before fun setUp() { System.setProperty("procedure.baseUrl", backend.start()) }
    @After fun tearDown() { backend.shutdown() }

    /** The app from its start to the loaded Home tab (start page and splash take about 7 s). */
    private fun home(): Activity {
        host.launch()
        host.wait(9000)
        // host.current is read again on each check because the foreground activity changes while
        // the app starts up.
        until { host.current.findViewById<RecyclerView>(R.id.mainRecy).childCount > 0 }
        assertTrue(host.current is MainActivity)
        return host.current
    }

    /**
     * Only rows that are laid out as children are searched, so a title scrolled off screen makes
     * first throw NoSuchElementException.
     */
    private fun row(home: Activity, title: String): View {
        val recy = home.findViewById<RecyclerView>(R.id.mainRecy)
        return (0 until recy.childCount).map { recy.getChildAt(it) }.first { it.findViewById<TextView>(R.id.titleTv).text == title }
    }

    private fun content(row: View) = row.findViewById<RecyclerView>(R.id.contentRecy)

    private fun RecyclerView.click(position: Int) {
        // Scrolling and then idling the main looper lets the list lay out the target row. Without
        // it, findViewHolderForAdapterPosition returns null for an off-screen position and the !!
        // throws.
        scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** The screen the last tap asked for, taken before the host opens it. */
    private fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * Takes the next started intent, so each tap's intent can be checked only once. Extras are
     * compared as strings, with the key as the failure message.
     */
    private fun assertStarted(cls: Class<*>, vararg extras: Pair<String, String>) {
        val intent = started()!!
        assertEquals(cls.name, intent.component!!.className)
        extras.forEach { (k, v) -> assertEquals(k, v, intent.getStringExtra(k)) }
    }

    private fun pagerList(activity: Activity = host.current) = activity.findViewById<RecyclerView>(R.id.recyclerView)

    /** Lets device time pass until [check] holds (the stand-in answers in real time), at most 10 s. */
    private fun until(check: () -> Boolean) {
        // runCatching counts a check that throws, such as a missing view or a null adapter, as not
        // yet true. Twenty tries with 500 ms between them make the 10 s limit, and after that it
        // returns quietly.
        repeat(20) { if (runCatching(check).getOrDefault(false)) return; host.wait(500) }
    }

    /** Scrolls to the end of the list, which asks for the next page. */
    private fun scrollToEnd(list: RecyclerView) {
        // The count is taken before scrolling so the wait is for growth; in the tests below, 20
        // items become 22. A 100_000 px scroll overshoots any list here.
        val before = list.adapter!!.itemCount
        list.scrollBy(0, 100_000)
        until { list.adapter!!.itemCount > before }
    }

    @Test
    fun homeTabShowsBannersCategoriesAndColumns() {
        val home = home()
        // Three indicator dots, one per banner; the next test clicks the same three banners.
        assertEquals(3, home.findViewById<ViewGroup>(R.id.indicatorContainerLL).childCount)
        assertTrue(home.findViewById<ViewPager>(R.id.bannerVP).adapter != null)
        // a touch the parent takes over (cancel) lets the banners scroll on by themselves
        val pager = home.findViewById<ViewPager>(R.id.bannerVP)
        val shown = pager.currentItem
        // A down and then a cancel go straight to the pager's own touch listener. After 3.5 s of
        // device time, the shown page index must have moved forward.
        shadowOf(pager).onTouchListener.onTouch(pager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(pager).onTouchListener.onTouch(pager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1f, 1f, 0))
        host.wait(3500)
        assertTrue(pager.currentItem > shown)
        val texts = host.texts(home)
        assertTrue(texts.containsAll(listOf("English", "Exams", "Kids", "Business", "Coming soon")))
        assertTrue(texts.containsAll(listOf("Bestsellers", "New courses", "Exam prep", "Editors' picks", "Free lessons", "Famous teachers", "Live classes")))
        assertTrue(texts.containsAll(listOf("English Grammar", "Welcome and course map", "Alice Chen", "Phonics: live class")))
    }

    @Test
    fun bannersOpenTheCommodityOrTheLinkInTheBrowser() {
        val pager = home().findViewById<ViewPager>(R.id.bannerVP)
        // the pager holds the shown page and its two neighbours: the three banners
        val intents = (0 until pager.childCount).map { pager.getChildAt(it).performClick(); started()!! }.distinctBy { it.toUri(0) }
        assertEquals(3, intents.size)
        val commodity = intents.single { it.component!!.className == CommodityListActivity::class.java.name }
        assertEquals("1", commodity.getStringExtra("id"))
        val ext = intents.single { it.getStringExtra("url")?.endsWith("files/page/about.html") == true }
        val own = intents.single { it.getStringExtra("url")?.contains("files/page/event.html?token=") == true }
        // The token is everything after "?token=", and it must be non-blank and carry no "Bearer"
        // text.
        val token = own.getStringExtra("url")!!.substringAfter("?token=")
        assertTrue(token.isNotBlank() && !token.contains("Bearer"))

        // host.start opens the recorded intent itself. The WebView's last loaded URL must then be
        // the backend base URL plus the page path.
        val browser = host.start(ext)
        host.wait(500)
        assertTrue(browser is BrowserActivity)
        assertEquals(backend.baseUrl + "files/page/about.html", shadowOf(browser.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun categoryShowsItsCommoditiesPageByPage() {
        val home = home()
        val categories = home.findViewById<RecyclerView>(R.id.categoriesRecy)
        categories.click(0)
        until { pagerList().adapter != null }
        val screen = host.current
        assertTrue(screen is HomeCategoriesMoreActivity)
        assertTrue(host.texts(screen).contains("English"))
        // The first load holds 20 items; scrolling to the end brings a second page of 2, for 22 in
        // all.
        assertEquals(20, pagerList().adapter!!.itemCount)
        scrollToEnd(pagerList())
        assertEquals(22, pagerList().adapter!!.itemCount)
        pagerList().click(0)
        assertStarted(CommodityListActivity::class.java, "id" to "1")
    }

    @Test
    fun emptyCategoryShowsTheEmptyView() {
        // The category at position 4 has no commodities, so its screen shows the empty view and
        // hides the list.
        home().findViewById<RecyclerView>(R.id.categoriesRecy).click(4)
        until { host.current.findViewById<View>(R.id.noContentView).visibility == View.VISIBLE }
        val screen = host.current
        assertTrue(screen is HomeCategoriesMoreActivity)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.noContentView).visibility)
        assertEquals(View.GONE, pagerList().visibility)
        assertTrue(host.texts(screen).contains("好课打磨中，敬请期待"))
    }

    @Test
    fun commodityColumnMoreShowsTheWholeColumnPageByPage() {
        row(home(), "New courses").findViewById<View>(R.id.titleRL).performClick()
        until { pagerList().adapter != null }
        assertTrue(host.current is HomeMoreCommoditiesActivity)
        assertTrue(host.texts().contains("New courses"))
        assertEquals(20, pagerList().adapter!!.itemCount)
        scrollToEnd(pagerList())
        assertEquals(22, pagerList().adapter!!.itemCount)
        // Position 21 is the last of the 22 items, so this tap shows that items from the second
        // page open with their own id, here 22.
        pagerList().click(21)
        assertStarted(CommodityListActivity::class.java, "id" to "22")
    }

    @Test
    fun teacherOpensTheTeacherPageAndMoreListsAllTeachers() {
        val teachers = row(home(), "Famous teachers")
        content(teachers).click(0)
        // Checking a text as well as the screen type waits for the teacher's data to be filled in,
        // not just for the screen to appear.
        until { host.current is FamousTeacherActivity && host.texts().contains("Spelling Bee") }
        val detail = host.current
        assertTrue(detail is FamousTeacherActivity)
        val texts = host.texts(detail)
        assertTrue(texts.containsAll(listOf("Alice Chen", "# Speaking、# Writing", "About", "Experience", "English Grammar", "Spelling Bee")))
        detail.findViewById<RecyclerView>(R.id.commoditiesRecy).click(1)
        assertStarted(CommodityListActivity::class.java, "id" to "23")
        // Finishing the detail screen goes back to Home, where the teachers row captured before is
        // still in place for the More tap.
        detail.finish()
        host.wait(500)

        teachers.findViewById<View>(R.id.titleRL).performClick()
        until { pagerList().adapter != null }
        assertTrue(host.current is HomeMoreTeacherActivity)
        assertEquals(20, pagerList().adapter!!.itemCount)
        scrollToEnd(pagerList())
        assertEquals(22, pagerList().adapter!!.itemCount)
        // Position 1 is the second teacher, so the teacher page is opened with id "2".
        pagerList().click(1)
        assertStarted(FamousTeacherActivity::class.java, "id" to "2")
    }

    @Test
    fun liveColumnMoreListsTheLiveClasses() {
        row(home(), "Live classes").findViewById<View>(R.id.titleRL).performClick()
        until { pagerList().adapter != null }
        assertTrue(host.current is HomeMoreLiveActivity)
        assertTrue(host.texts().containsAll(listOf("Live classes", "Phonics: live class", "直播中", "回放")))
        // The live list is checked at a single load of 9 items, with no paging.
        assertEquals(9, pagerList().adapter!!.itemCount)
        pagerList().click(3)
        assertStarted(CommodityListActivity::class.java, "id" to "4")
    }

    @Test
    fun columnsAreShownByTypeAndStyle() {
        val home = home()
        // Each column title is paired with the adapter class its row must use and the item count
        // it must show; the title also serves as the assertion message.
        val expected = listOf(
            Triple("Bestsellers", BookshelfAdapter::class.java, 6), Triple("New courses", GridAdapter::class.java, 6),
            Triple("Exam prep", HomeListAdapter::class.java, 3), Triple("Editors' picks", CardAdapter::class.java, 3),
            Triple("Free lessons", LessonAdapter::class.java, 6), Triple("Famous teachers", HomeTeacherGridAdapter::class.java, 6),
            Triple("Live classes", LiveAdapter::class.java, 9))
        expected.forEach { (title, adapter, count) ->
            val adapterOf = content(row(home, title)).adapter!!
            assertEquals(title, adapter, adapterOf.javaClass)
            assertEquals(title, count, adapterOf.itemCount)
        }
        // Free lessons hides its More text as INVISIBLE, and tapping its title starts nothing.
        assertEquals(View.INVISIBLE, row(home, "Free lessons").findViewById<View>(R.id.moreTV).visibility)
        row(home, "Free lessons").findViewById<View>(R.id.titleRL).performClick()
        assertNull(started())
    }

    @Test
    fun columnItemsOpenByType() {
        val home = home()
        content(row(home, "Bestsellers")).click(1)
        assertStarted(CommodityListActivity::class.java, "id" to "2")
        content(row(home, "Exam prep")).click(2)
        assertStarted(CommodityListActivity::class.java, "id" to "21")
        content(row(home, "Editors' picks")).click(0)
        assertStarted(CommodityListActivity::class.java, "id" to "7")
        content(row(home, "Live classes")).click(0)
        assertStarted(CommodityListActivity::class.java, "id" to "1")
        content(row(home, "Famous teachers")).click(2)
        assertStarted(FamousTeacherActivity::class.java, "id" to "3")

        val lessons = content(row(home, "Free lessons"))
        lessons.click(0)
        // Lesson rows open a different screen for each kind of lesson and pass both courseId and
        // lessonId. Position 5 opens nothing, which shows as a null started intent.
        assertStarted(CourseDetailActivity::class.java, "courseId" to "1", "lessonId" to "101")
        lessons.click(1)
        assertStarted(CourseAudioActivity::class.java, "courseId" to "1", "lessonId" to "102")
        lessons.click(3)
        assertStarted(CourseLivePlaybackActivity::class.java, "courseId" to "1", "lessonId" to "104")
        lessons.click(5)
        assertNull(started())
    }
}
