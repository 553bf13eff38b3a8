/*
 * Serves a course's lessons from the repository as LiveData, and deletes a lesson by first
 * removing its download folder.
 */
package com.tormemex.procedure.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import com.tormemex.procedure.commom.base.BaseViewModel
import com.tormemex.procedure.commom.utils.GlobalDownloadManager
import com.tormemex.procedure.model.LessonBean

class LessonViewModel(application: Application) : BaseViewModel(application) {

    fun findLessonsByCourseId(courseId: String): LiveData<List<LessonBean>> {
        return dataRepository.findLessonsByCourseId(courseId)
    }

    fun deleteLesson(lessonBean: LessonBean) {
        val downloads = GlobalDownloadManager.instance.createLessonDir(lessonBean.courseId, lessonBean.id)
        // The record is deleted only when every file has gone. A folder that never existed also
        // counts, because deleteRecursively then returns true.
        if (downloads.deleteRecursively()) {
            dataRepository.deleteLesson(lessonBean)
        }
    }
}
