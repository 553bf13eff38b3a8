/*
 * Wraps an AppRoomDatabase so the rest of the app reaches its course, lesson, lesson-resource,
 * home-index, home-category and my-course DAOs through one object. Most methods forward a single
 * call to a single DAO. Methods returning LiveData let callers observe changes, while the others
 * return the value or perform the write directly. findTotalLengthById and findSizeInfoById combine
 * several DAO queries into one course summary.
 */
package com.tormemex.procedure.c

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.tormemex.procedure.db.AppRoomDatabase
import com.tormemex.procedure.model.CourseBean
import com.tormemex.procedure.model.HomeCategoriesBean
import com.tormemex.procedure.model.LessonBean
import com.tormemex.procedure.model.LessonResourcesBean
import com.tormemex.procedure.model.MainIndexBean
import com.tormemex.procedure.model.MyCourseBean
import java.math.BigDecimal

class DataRepository(private val mDatabase: AppRoomDatabase) {
    /**
     * Republishes the DAO's all-courses LiveData, so callers only get the read-only allCourse
     * view. As a MediatorLiveData it observes its source only while it has active observers
     * itself.
     */
    private val mObservableCourse: MediatorLiveData<List<CourseBean>> = MediatorLiveData()
    val allCourse: LiveData<List<CourseBean>> get() = mObservableCourse

    init {
        mObservableCourse.addSource(
            mDatabase.courseDao().allCourses
        ) { courseBeans -> mObservableCourse.value = courseBeans }
    }

    fun findCourseById(courseId: String): LiveData<CourseBean> {
        return mDatabase.courseDao().getLiveCourse(courseId)
    }

    /**
     * Returns null when the DAO finds no course with this id. Unlike findCourseById, the result is
     * read once and is not observed.
     */
    fun findCourseBeanById(courseId:String):CourseBean?{
        return mDatabase.courseDao().getCourse(courseId)
    }
    fun insertCourse(courseBean: CourseBean) {
        mDatabase.courseDao().insert(courseBean)
    }
    fun deleteCourse(courseBean: CourseBean){
        mDatabase.courseDao().delete(courseBean)
    }

    fun update(courseBean: CourseBean){
        mDatabase.courseDao().update(courseBean)
    }
    /**
     * Adds the length totals kept at three levels for one course: the course row, its lessons and
     * its lesson resources.
     */
    fun findTotalLengthById(courseId:String):Long{
        return mDatabase.courseDao().getTotalLength(courseId)+
                mDatabase.lessonDao().sumTotalLength(courseId)+
                mDatabase.lessonResourcesDao().getTotalLength(courseId)
    }
    fun findTotalLessonCount(courseId:String):Long{
        return mDatabase.lessonDao().countByCourse(courseId)
    }
    // Total size in megabytes (one decimal place) followed by the lesson count
    fun findSizeInfoById(courseId:String):String{
        // Example: a total of 3000000 and 12 lessons gives 3000000/1048576 = 2.861..., which
        // rounds half up to 2.9, so the result is "2.9M/12节".
        return (findTotalLengthById(courseId).toDouble()/1024.0/1024.0).toString().toBigDecimal().setScale(1,BigDecimal.ROUND_HALF_UP).toString()+"M/"+findTotalLessonCount(courseId)+"节"
    }
    fun insertLesson(lesson:LessonBean){
        mDatabase.lessonDao().insert(lesson)
    }
    fun findLessonBeanByIds(courseId:String,lessonId:String):LessonBean?{
        return mDatabase.lessonDao().getLesson(courseId,lessonId)
    }
    fun findLessonsByCourseId(courseId:String):LiveData<List<LessonBean>>{
        return mDatabase.lessonDao().getLiveLessonsByCourse(courseId)
    }
    fun findLessonsListByCourseId(courseId:String):List<LessonBean>{
        return mDatabase.lessonDao().getLessonsByCourse(courseId)
    }
    fun deleteLesson(lessonBean: LessonBean){
        mDatabase.lessonDao().delete(lessonBean)
    }
    fun insertLessonResources(lessonResourcesBean: LessonResourcesBean){
        mDatabase.lessonResourcesDao().insert(lessonResourcesBean)
    }
    /**
     * Observable variant; findLessonResourcesListByIds returns a plain list for the same ids.
     */
    fun findLessonResourcesByIds(courseId:String,lessonId:String):LiveData<List<LessonResourcesBean>>{
        return mDatabase.lessonResourcesDao().getLessonResources(courseId,lessonId)
    }
    fun findLessonResourcesListByIds(courseId:String,lessonId:String):List<LessonResourcesBean>{
        return mDatabase.lessonResourcesDao().queryLessonResources(courseId,lessonId)
    }

    fun getMainIndex(): LiveData<MainIndexBean> {
        return mDatabase.mainIndexDao().getMainIndex()
    }

    fun insertMainIndex(homeIndexBean: MainIndexBean) {
        mDatabase.mainIndexDao().insert(homeIndexBean)
    }

    fun getHomeCategories(): LiveData<List<HomeCategoriesBean>> {
        return mDatabase.homeCategoriesDao().homeCategories
    }

    fun insertHomeCategories(homeCategoriesList: List<HomeCategoriesBean>) {
        mDatabase.homeCategoriesDao().insert(homeCategoriesList)
    }

    fun deleteAllHomeCategories() {
        mDatabase.homeCategoriesDao().deleteAll()
    }
    fun getAllMyCourse(): LiveData<List<MyCourseBean>> {
        return mDatabase.myCourseDao().myCourses
    }
    fun insertMyCourses(myCourseList:List<MyCourseBean>){
        mDatabase.myCourseDao().insert(myCourseList)
    }
}
