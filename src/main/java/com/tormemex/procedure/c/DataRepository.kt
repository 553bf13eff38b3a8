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

class DataRepository private constructor(private val mDatabase: AppRoomDatabase) {
    private val mObservableCourse: MediatorLiveData<List<CourseBean>> = MediatorLiveData()
    val allCourse: LiveData<List<CourseBean>> get() = mObservableCourse

    init {
        mObservableCourse.addSource(
            mDatabase.courseDao().allCourse
        ) { courseBeans -> mObservableCourse.value = courseBeans }
    }

    fun findCourseById(courseId: String): LiveData<CourseBean> {
        return mDatabase.courseDao().findCourseById(courseId)
    }

    fun findCourseBeanById(courseId:String):CourseBean?{
        return mDatabase.courseDao().findCourseBeanById(courseId)
    }
    fun insertCourse(courseBean: CourseBean) {
        mDatabase.courseDao().insertCourse(courseBean)
    }
    fun deleteCourse(courseBean: CourseBean){
        mDatabase.courseDao().deleteCourse(courseBean)
    }

    fun update(courseBean: CourseBean){
        mDatabase.courseDao().updateCourse(courseBean)
    }
    fun findTotalLengthById(courseId:String):Long{
        return mDatabase.courseDao().findCourseTotalLength(courseId)+
                mDatabase.homeCategoriesDao().findLessonsTotalLength(courseId)+
                mDatabase.homeIndexDao().findResourcesTotalLength(courseId)
    }
    fun findTotalLessonCount(courseId:String):Long{
        return mDatabase.homeCategoriesDao().findTotalLessonCount(courseId)
    }
    // Total size in megabytes (one decimal place) followed by the lesson count
    fun findSizeInfoById(courseId:String):String{
        var total=findTotalLengthById(courseId).toDouble()
        return (total/1024.0/1024.0).toString().toBigDecimal().setScale(1,BigDecimal.ROUND_HALF_UP).toString()+"M/"+findTotalLessonCount(courseId)+"节"
    }
    fun insertLesson(lesson:LessonBean){
        mDatabase.homeCategoriesDao().insertLesson(lesson)
    }
    fun findLessonBeanByIds(courseId:String,lessonId:String):LessonBean?{
        return mDatabase.homeCategoriesDao().findLessonBeanByIds(courseId,lessonId)
    }
    fun findLessonsByCourseId(courseId:String):LiveData<List<LessonBean>>{
        return mDatabase.homeCategoriesDao().findLessonsByCourseId(courseId)
    }
    fun findLessonsListByCourseId(courseId:String):List<LessonBean>{
        return mDatabase.homeCategoriesDao().findLessonsListByCourseId(courseId)
    }
    fun deleteLesson(lessonBean: LessonBean){
        mDatabase.homeCategoriesDao().deleteLesson(lessonBean)
    }
    fun insertLessonResources(lessonResourcesBean: LessonResourcesBean){
        mDatabase.homeIndexDao().insertLessonResources(lessonResourcesBean)
    }
    fun findLessonResourcesByIds(courseId:String,lessonId:String):LiveData<List<LessonResourcesBean>>{
        return mDatabase.homeIndexDao().findLessonResourcesByIds(courseId,lessonId)
    }
    fun findLessonResourcesListByIds(courseId:String,lessonId:String):List<LessonResourcesBean>{
        return mDatabase.homeIndexDao().findLessonResourcesListByIds(courseId,lessonId)
    }

    fun getMainIndex(): LiveData<MainIndexBean> {
        return mDatabase.lessonDao().getMainIndex()
    }

    fun insertMainIndex(homeIndexBean: MainIndexBean) {
        mDatabase.lessonDao().insertMainIndex(homeIndexBean)
    }

    fun getHomeCategories(): LiveData<List<HomeCategoriesBean>?> {
        return mDatabase.lessonResourcesDao().homeCategories
    }

    fun insertHomeCategories(homeCategoriesLis: List<HomeCategoriesBean>) {
        mDatabase.lessonResourcesDao().insertHomeCategories(homeCategoriesLis)
    }

    fun deleteAllHomeCategories() {
        mDatabase.lessonResourcesDao().deleteAllHomeCategories()
    }
    fun getAllMyCourse(): LiveData<List<MyCourseBean>> {
        return mDatabase.myCourseDao().allMyCourse
    }
    fun insertMyCourses(myCourseList:List<MyCourseBean>){
        mDatabase.myCourseDao().insertMyCourses(myCourseList)
    }
    companion object {
        private var sInstance: DataRepository? = null
        fun getInstance(database: AppRoomDatabase): DataRepository {
            if (sInstance == null) {
                synchronized(DataRepository::class.java) {
                    if (sInstance == null) {
                        sInstance = DataRepository(database)
                    }
                }
            }
            return sInstance!!
        }
    }
}
