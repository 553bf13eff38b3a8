/*
 * Exercises the Room DAOs on an in-memory AppRoomDatabase, with the architecture task executor
 * swapped so LiveData and queries run synchronously on the test thread. seed fills in two courses,
 * three lessons and four resources with distinct lengths. values() turns a LiveData into a growing
 * list of emitted values whose last entry is the current one. The tests cover per-course queries,
 * sums and counts, cascading deletes, live updates and the single-row and replace-on-conflict
 * tables. One check goes through DataRepository on the same database.
 */
package com.tormemex.procedure.db

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.lifecycle.LiveData
import androidx.room.Room
import com.tormemex.procedure.c.DataRepository
import com.tormemex.procedure.model.CourseBean
import com.tormemex.procedure.model.HomeCategoriesBean
import com.tormemex.procedure.model.LessonBean
import com.tormemex.procedure.model.LessonDetailBean
import com.tormemex.procedure.model.LessonResourcesBean
import com.tormemex.procedure.model.MainBean
import com.tormemex.procedure.model.MainIndexBean
import com.tormemex.procedure.model.MyCourseBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DaoTest {
    private lateinit var db: AppRoomDatabase

    @Before
    fun setUp() {
        // LiveData and Room's query executor run on the calling thread
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun isMainThread() = true
        })
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppRoomDatabase::class.java)
            .allowMainThreadQueries()
            .build()
    }

    @After
    fun tearDown() {
        db.close()
        // Clearing the delegate restores the default executor for later tests.
        ArchTaskExecutor.getInstance().setDelegate(null)
    }

    private fun course(id: String, totalLength: Long = 0) =
        CourseBean(id = id, name = "course $id", cover = "/c/$id.jpg", totalLength = totalLength)

    private fun lesson(courseId: String, id: String, sort: Int, totalLength: Long = 0) =
        LessonBean(id = id, courseId = courseId, name = "lesson $id", cover = "/c/$id.jpg", sort = sort, totalLength = totalLength)

    private fun resource(courseId: String, lessonId: String, index: Int, totalLength: Long) =
        LessonResourcesBean(name = "m$index", netUrl = "http://h/$lessonId/$index", type = "audio",
            localUrl = "/c/$lessonId/$index", lessonId = lessonId, courseId = courseId,
            materialsIndex = index.toString(), totalLength = totalLength, downloadStatus = "complete")

    /**
     * The observer stays registered for the rest of the test, so every later change to the queried
     * tables appends a value.
     */
    private fun <T> LiveData<T>.values(): MutableList<T?> {
        val seen = mutableListOf<T?>()
        observeForever { seen.add(it) }
        return seen
    }

    private fun seed() {
        db.courseDao().insert(course("c1", totalLength = 100))
        db.courseDao().insert(course("c2"))
        // l2 is inserted before l1, so the ordering the first test sees comes from sort, not
        // insertion order.
        db.lessonDao().insert(lesson("c1", "l2", sort = 2, totalLength = 20))
        db.lessonDao().insert(lesson("c1", "l1", sort = 1, totalLength = 10))
        db.lessonDao().insert(lesson("c2", "l9", sort = 1, totalLength = 90))
        db.lessonResourcesDao().insert(resource("c1", "l1", 0, 1000))
        db.lessonResourcesDao().insert(resource("c1", "l1", 1, 2000))
        // The large resource length makes the summed totals easy to tell apart.
        db.lessonResourcesDao().insert(resource("c1", "l2", 0, 1_565_734))
        db.lessonResourcesDao().insert(resource("c2", "l9", 0, 9000))
    }

    @Test
    fun lessonsAndResourcesAreQueriedByCourse() {
        seed()
        // Lessons come back ordered by sort, and getLesson needs the course id to match as well.
        assertEquals(listOf("l1", "l2"), db.lessonDao().getLessonsByCourse("c1").map { it.id })
        assertNull(db.lessonDao().getLesson("c2", "l1"))
        assertEquals(listOf("0", "1"),
            db.lessonResourcesDao().queryLessonResources("c1", "l1").map { it.materialsIndex }.sorted())

        val detail = LessonDetailBean(course = course("c1"), lesson = LessonDetailBean.Lesson(id = 7, cover = "x.jpg"))
        // Re-inserting l1 with a detail bean shows that the nested bean round-trips through
        // storage as an equal value.
        db.lessonDao().insert(lesson("c1", "l1", sort = 1).copy(lessonDetailBean = detail))
        assertEquals(detail, db.lessonDao().getLesson("c1", "l1")!!.lessonDetailBean)
        assertEquals("course c1", db.courseDao().getCourse("c1")!!.name)
        assertNull(db.courseDao().getCourse("nope"))
    }

    @Test
    fun countsAndLengthSumsArePerCourse() {
        seed()
        assertEquals(2L, db.lessonDao().countByCourse("c1"))
        // 10 + 20 from c1's lessons; its resources give 1000 + 2000 + 1,565,734 = 1,568,734.
        assertEquals(30L, db.lessonDao().sumTotalLength("c1"))
        assertEquals(1_568_734L, db.lessonResourcesDao().getTotalLength("c1"))
        assertEquals(100L, db.courseDao().getTotalLength("c1"))
        // A course with no resources sums to 0, not null.
        assertEquals(0L, db.lessonResourcesDao().getTotalLength("none"))
        val repository = DataRepository(db)
        // 1,568,864 is the resource total 1,568,734 plus the course's 100 and the lessons' 30.
        assertEquals(1_568_864L, repository.findTotalLengthById("c1"))
        // The size text ends with c1's lesson count of 2.
        assertEquals("1.5M/2节", repository.findSizeInfoById("c1"))
    }

    @Test
    fun deletingACourseOrLessonCascades() {
        seed()
        // Deleting a lesson removes only its own resources; l2's stay.
        db.lessonDao().delete(db.lessonDao().getLesson("c1", "l1")!!)
        assertTrue(db.lessonResourcesDao().queryLessonResources("c1", "l1").isEmpty())
        assertEquals(1, db.lessonResourcesDao().queryLessonResources("c1", "l2").size)
        // insert is INSERT OR REPLACE: saving a lesson again drops its resources too
        db.lessonDao().insert(lesson("c1", "l2", sort = 2))
        assertTrue(db.lessonResourcesDao().queryLessonResources("c1", "l2").isEmpty())

        // Deleting a course removes its lessons and their resources, while c2 is untouched.
        db.courseDao().delete(course("c1"))
        assertTrue(db.lessonDao().getLessonsByCourse("c1").isEmpty())
        assertEquals(0L, db.lessonResourcesDao().getTotalLength("c1"))
        assertEquals(1L, db.lessonDao().countByCourse("c2"))
    }

    @Test
    fun updatingACourseKeepsItsLessons() {
        seed()
        // update, unlike the replacing insert, leaves the course's lessons in place.
        db.courseDao().update(course("c1", totalLength = 100).copy(uuid = "u1"))
        assertEquals("u1", db.courseDao().getCourse("c1")!!.uuid)
        assertEquals(2L, db.lessonDao().countByCourse("c1"))
    }

    @Test
    fun liveQueriesFollowTheTables() {
        // Observers are attached before seeding, so the asserted last values come from later table
        // changes.
        val courses = db.courseDao().allCourses.values()
        val lessons = db.lessonDao().getLiveLessonsByCourse("c1").values()
        val resources = db.lessonResourcesDao().getLessonResources("c1", "l1").values()
        val one = db.courseDao().getLiveCourse("c1").values()
        seed()
        assertEquals(listOf("c1", "c2"), courses.last()!!.map { it.id }.sorted())
        assertEquals(listOf("l1", "l2"), lessons.last()!!.map { it.id })
        assertEquals(2, resources.last()!!.size)
        assertEquals(100L, one.last()!!.totalLength)

        // Delete matches by key, so a freshly built lesson with the same ids removes the stored
        // l2.
        db.lessonDao().delete(lesson("c1", "l2", sort = 2))
        assertEquals(listOf("l1"), lessons.last()!!.map { it.id })
    }

    @Test
    fun mainIndexIsRowOne() {
        val index = db.mainIndexDao().mainIndex.values()
        // Before any insert the row-one query emits null.
        assertNull(index.last())
        db.mainIndexDao().insert(MainIndexBean(id = 1, mainBean = MainBean(), uuid = "u1"))
        db.mainIndexDao().insert(MainIndexBean(id = 2, mainBean = null, uuid = "u2"))
        // Row 2 never shows up; only id 1 is reported.
        assertEquals("u1", index.last()!!.uuid)
        assertEquals(MainBean(), index.last()!!.mainBean)
    }

    @Test
    fun categoriesAreSortedAndReplacedBySort() {
        val categories = db.homeCategoriesDao().homeCategories.values()
        db.homeCategoriesDao().insert(listOf(
            HomeCategoriesBean(id = 5, name = "b", iconUrl = "b.png", sort = 2),
            HomeCategoriesBean(id = 6, name = "a", iconUrl = "a.png", sort = 1)))
        // Id 7 shares sort 2 with id 5, and id 5 is gone afterwards, so sort decides the conflict;
        // results come ordered by sort.
        db.homeCategoriesDao().insert(listOf(HomeCategoriesBean(id = 7, name = "c", iconUrl = "c.png", sort = 2)))
        assertEquals(listOf(6, 7), categories.last()!!.map { it.id })
        db.homeCategoriesDao().deleteAll()
        assertTrue(categories.last()!!.isEmpty())
    }

    @Test
    fun myCoursesAreStoredAsAList() {
        val mine = db.myCourseDao().myCourses.values()
        db.myCourseDao().insert(listOf(MyCourseBean(id = 1, name = "a"), MyCourseBean(id = 2, name = "b")))
        // Inserting id 1 again replaces its name, and id 2 stays.
        db.myCourseDao().insert(listOf(MyCourseBean(id = 1, name = "a2")))
        assertEquals(listOf("a2", "b"), mine.last()!!.sortedBy { it.id }.map { it.name })
    }
}
