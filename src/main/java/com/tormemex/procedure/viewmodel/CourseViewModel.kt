/*
 * Gives screens course data from dataRepository as LiveData. The list comes from allCourse.
 * findCourseById forwards a single course and starts a network refresh when no local record exists
 * or its uuid is not the current one. refreshCourse writes the fetched course into the repository,
 * so it reaches observers only through the repository's own LiveData. deleteCourse removes the
 * download directory first and deletes the database row only if that succeeds.
 */
package com.tormemex.procedure.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.tormemex.procedure.MyApp
import com.tormemex.procedure.commom.base.BaseViewModel
import com.tormemex.procedure.commom.utils.GlobalDownloadManager
import com.tormemex.procedure.model.CourseBean

class CourseViewModel(application: Application) : BaseViewModel(application) {
    private val mObservableCourses: MediatorLiveData<List<CourseBean>> = MediatorLiveData<List<CourseBean>>()
    private val mObservableMyCourse: MediatorLiveData<CourseBean> = MediatorLiveData<CourseBean>()
    /**
     * One flag is shared by every course id: while one course is refreshing, a refresh for any
     * other id is skipped until completed or error runs.
     */
    private var isRefreshing = false

    init {
        val courses = dataRepository.allCourse
        val observer = Observer<List<CourseBean>> { t -> mObservableCourses.value = t }
        mObservableCourses.addSource(courses, observer)
    }

    /**
     * 如非当前用户登录，则刷新课程数据
     */
    fun findCourseById(courseId: String): LiveData<CourseBean> {
        // Each call adds a source to the same mediator, so every id returns the same LiveData
        // object.
        mObservableMyCourse.addSource(dataRepository.findCourseById(courseId)) { courseBean ->
            mObservableMyCourse.value = courseBean
            // A null record means nothing is stored locally. A record stored under another uuid is
            // also refreshed. A record with the matching uuid is used as it is.
            if (courseBean != null) {
                if (MyApp.getUuid() != courseBean.uuid) {
                    refreshCourse(courseId)
                }
            } else {
                refreshCourse(courseId)
            }
        }
        return mObservableMyCourse
    }

    fun getCourses(): LiveData<List<CourseBean>> {
        return mObservableCourses
    }

    private fun refreshCourse(courseId: String) {
        if (isRefreshing) { return }
        isRefreshing = true
        httpRequest(apiStores.getCourseDetail(courseId),
            next = {
                it?.let {
                    //补充用户uuid，视频下载记录
                    val course = dataRepository.findCourseBeanById(courseId)
                    // Stamping the current uuid means that when the stored record comes back, the
                    // check in findCourseById matches and no second refresh starts.
                    it.uuid = MyApp.getUuid()

                    // A stored totalLength above 0 is copied onto the fetched course before
                    // update. For example, a stored 5 becomes 5 on the fetched course. A stored 0
                    // or a missing record leads to insertCourse instead.
                    if ((course?.totalLength ?: 0) > 0) {
                        it.totalLength = course?.totalLength ?: 0
                        dataRepository.update(it)
                    } else {
                        dataRepository.insertCourse(it)
                    }
                }
            },
            error = { isRefreshing = false },
            completed = { isRefreshing = false })

    }

    fun deleteCourse(courseBean: CourseBean) {
        val downloads = GlobalDownloadManager.instance.createCourseDir(courseBean.id)
        // Kotlin's deleteRecursively treats a missing directory as deleted. It returns false if
        // any file remains, and in that case the database row is kept.
        if(downloads.deleteRecursively()) {
            dataRepository.deleteCourse(courseBean)
        }
    }
}
