/*
 * Downloads whole lessons for offline use, one lesson at a time, and records the results through
 * the app's data repository. Callers put LessonBean items in progressQueueList and call
 * startDownloadRes. It moves the first lesson to waitQueueList, fetches its detail from the API
 * and, when the course has no stored cover length, first downloads the course cover. The lesson
 * cover and its materials then pass through one serial OkDownload queue. That queue's listener
 * writes rows on a single background thread and reports material progress to listenerMap by lesson
 * id. When the task flagged as last ends, finishLesson clears the lesson and starts the next one.
 */
package com.tormemex.procedure.commom.utils

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.liulishuo.okdownload.DownloadSerialQueue
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import com.tormemex.procedure.MyApp
import com.tormemex.procedure.commom.StoragePaths
import com.tormemex.procedure.commom.retrofit.ApiStores
import com.tormemex.procedure.commom.retrofit.BaseRespondBean
import com.tormemex.procedure.commom.retrofit.ServiceFactory
import com.tormemex.procedure.commom.retrofit.UNAUTHORIZED
import com.tormemex.procedure.model.LessonBean
import com.tormemex.procedure.model.LessonDetailBean
import com.tormemex.procedure.model.LessonResourcesBean
import retrofit2.HttpException
import java.io.File
import java.util.concurrent.Executors
import com.orhanobut.logger.Logger
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber

class GlobalDownloadManager private constructor() {

    /**
     * The two strings are set as a task's main tag to tell a lesson cover from a material; the
     * three ints are keys for the extra tags read back in the listeners.
     */
    private val LESSON_COVER = "lesson_cover"
    private val LESSON_MATERIALS = "lesson_materials"
    private val LESSON_BEAN_KEY = 1
    private val LESSON_MATERIALS_INDEX_KEY = 2
    private val LESSON_LAST_TASK_KEY = 3

    /**
     * A lesson stays here until startDownloadRes picks it; waitQueueList then holds it while its
     * files download, and a non-empty waitQueueList stops any further start.
     */
    val progressQueueList: ArrayList<LessonBean> = arrayListOf()//进度堆栈
    val waitQueueList: ArrayList<LessonBean> = arrayListOf()
    /**
     * Keyed by lesson id; the entry is removed when that lesson finishes, so its listener gets no
     * calls after that.
     */
    val listenerMap: MutableMap<String, OnProgressListener> = mutableMapOf()//listener.progress.下载进度回调
    private val serialQueue: DownloadSerialQueue//串行下载队列
    // rows are written in order: course before its lessons, a lesson before its resources
    private val dbWriter = Executors.newSingleThreadExecutor()
    /**
     * Read through MyApp on each use rather than cached.
     */
    private val repository get() = MyApp.instance.dataRepository

    /**
     * Each read builds the service again through ServiceFactory.
     */
    val apiStores: ApiStores//接口service
        get() = ServiceFactory.createRetrofitService(ApiStores::class.java)

    companion object {
        // Created on first use under a lock, so the OkDownload setup in init runs once.
        val instance: GlobalDownloadManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GlobalDownloadManager() }
    }

    init {
        // OkDownloadProvider gives the library the app's context when the system starts it; else the app does
        runCatching { OkDownload.with() }.onFailure { OkDownload.setSingletonInstance(OkDownload.Builder(MyApp.instance).build()) }
        // With one running task, the course cover, lesson cover and materials download one after
        // another.
        DownloadDispatcher.setMaxParallelRunningCount(1)

        serialQueue = DownloadSerialQueue(object : DownloadListener1() {
            override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
                // Every task added to serialQueue carries this tag, so the cast holds for the
                // queue's tasks.
                val lessonBean = task.getTag(LESSON_BEAN_KEY) as LessonBean
                // Runs on dbWriter so inserts keep the queue's order, and finishLesson is reached
                // only after this task's row is written.
                dbWriter.execute {
                    when {
                        // The lesson row is inserted even if the cover failed; only on success are
                        // cover and totalLength replaced with the local file's path and size.
                        task.tag == LESSON_COVER -> {
                            if (cause == EndCause.COMPLETED) {
                                lessonBean.cover = task.file?.absolutePath ?: lessonBean.cover
                                lessonBean.totalLength = task.file?.length() ?: 0
                            }
                            repository.insertLesson(lessonBean)
                        }
                        // Materials that end with any cause other than COMPLETED fall to the log
                        // branch and get no row.
                        task.tag == LESSON_MATERIALS && cause == EndCause.COMPLETED -> {
                            val bean = generateLessonResourcesBean(task)
                            bean.downloadStatus = "complete"
                            bean.totalLength = task.file?.length() ?: 0
                            repository.insertLessonResources(bean)
                        }
                        else -> Logger.d("download ${task.url} ended: $cause ${realCause?.message}")
                    }
                    // Only one task per lesson carries this flag, so the next lesson is started
                    // once, whatever the cause of that task's end.
                    if (task.getTag(LESSON_LAST_TASK_KEY) == true) {
                        finishLesson(lessonBean)
                    }
                }
            }

            // The tasks use auto callback to the UI thread, so listeners get these calls there,
            // spaced at least 300 ms apart per task.
            override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                if (task.tag == LESSON_MATERIALS) {
                    val lessonBean = task.getTag(LESSON_BEAN_KEY) as LessonBean
                    val onProgressListener = listenerMap[lessonBean.id]
                    onProgressListener?.progress(lessonBean.id, currentOffset, totalLength)
                }
            }

            override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {

            }

            override fun retry(task: DownloadTask, cause: ResumeFailedCause) {

            }

            override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {

            }

        })
    }

    /** The lesson's last file has ended: the next lesson of the queue starts. */
    private fun finishLesson(lessonBean: LessonBean) {
        // Runs on the main thread, where the progress callbacks also arrive; removing the lesson
        // from waitQueueList is what lets startDownloadRes pick the next one.
        Handler(Looper.getMainLooper()).post {
            listenerMap.remove(lessonBean.id)
            waitQueueList.removeAll { it.id == lessonBean.id }
            startDownloadRes()
        }
    }

    /**
     * Posts to the main thread because callers run on the io scheduler or the dbWriter thread.
     */
    private fun toast(message: String) {
        Handler(Looper.getMainLooper()).post { Toast.makeText(MyApp.instance, message, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Rebuilds a material's row from the task's tags and needs lessonDetailBean and its course to
     * be set, which startDownloadRes does before any task exists. The stored index points into the
     * full materials list, so index 2 reads materials[2] even when material 1 had no path and got
     * no task.
     */
    fun generateLessonResourcesBean(task: DownloadTask): LessonResourcesBean {
        val lessonBean = task.getTag(LESSON_BEAN_KEY) as LessonBean
        val lessonDetailBean = lessonBean.lessonDetailBean!!
        val bean = LessonResourcesBean()
        bean.courseId = lessonDetailBean.course?.id!!
        bean.lessonId = lessonDetailBean.lesson.id.toString()
        bean.localUrl = task.file?.absolutePath.orEmpty()
        bean.netUrl = task.url
        bean.materialsIndex = task.getTag(LESSON_MATERIALS_INDEX_KEY).toString()
        bean.name = lessonDetailBean.lesson.materials[task.getTag(LESSON_MATERIALS_INDEX_KEY) as Int].name
        bean.type = lessonDetailBean.lesson.materials[task.getTag(LESSON_MATERIALS_INDEX_KEY) as Int].type
        return bean
    }

    /**
     * The File is returned whether or not mkdirs succeeded.
     */
    private fun createDirPath(path: String): File {
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
            Logger.d("mkdirs-" + file.path)
        }
        return file
    }

    /**
     * The id is joined straight to the base path, so course "12" gives the folder base + "12".
     */
    fun createCourseDir(courseId: String): File {
        return createDirPath(StoragePaths.getCourseChe() + courseId + "")
    }

    /**
     * A lesson's folder sits inside its course folder with an underscore prefix: course "12" and
     * lesson "7" give base + "12" + separator + "_7".
     */
    fun createLessonDir(courseId: String,lessonId: String): File {
        return createDirPath(StoragePaths.getCourseChe() + courseId + File.separator + "_" + lessonId + "")
    }

    @SuppressLint("CheckResult")
    fun startDownloadRes() {
        // Only one lesson is in flight: if one is already waiting on its files, this returns, and
        // the next start comes from finishLesson.
        if (progressQueueList.isEmpty() || waitQueueList.isNotEmpty()) {
            return
        }
        // The lesson moves to waitQueueList before the request, so a second call during the
        // request returns early.
        val lessonBean = progressQueueList.first()
        waitQueueList.add(lessonBean)
        progressQueueList.remove(lessonBean)

        // subscribeOn(io) with no observeOn means onNext and onError, including the repository
        // lookup, run on an io thread.
        apiStores.getLessonDetail(lessonBean.courseId, lessonBean.id)
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSubscriber<BaseRespondBean<LessonDetailBean>>() {
                    override fun onNext(t: BaseRespondBean<LessonDetailBean>) {
                        if (t.result == "success" && t.data != null) {
                            val lessonDetailBean = t.data!!
                            lessonBean.lessonDetailBean = lessonDetailBean
                            val courseBean = repository.findCourseBeanById(lessonBean.courseId)
                            // A missing course row, or one whose cover length is still 0, sends
                            // the lesson through the course cover download first.
                            if (courseBean == null || courseBean.totalLength == 0L) {
                                //根据cover是否下载了判断整个课程的资源下载是否完整
                                startDownloadCourseAndRes(lessonBean)
                            } else {
                                startDownloadLesson(lessonBean)
                            }
                        } else {
                            toast("${lessonBean.name}下载失败：${t.message}")
                            finishLesson(lessonBean)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        Logger.d(e?.message)
                        if(e is HttpException) {
                            // On UNAUTHORIZED the user is logged out and finishLesson is not
                            // called, so this lesson stays in waitQueueList and startDownloadRes
                            // keeps returning early.
                            if(e.code() == UNAUTHORIZED) {
                                Handler(Looper.getMainLooper()).post {
                                    Toast.makeText(MyApp.instance, "身份验证失败，请重新登录", Toast.LENGTH_SHORT).show()
                                    UserController.exitLogon(MyApp.instance)
                                }
                                return
                            }
                        }
                        // Any other failure still calls finishLesson, so the queue moves on to the
                        // next lesson.
                        toast("${lessonBean.name}下载失败")
                        finishLesson(lessonBean)
                    }

                    override fun onComplete() {

                    }

                })

    }

    private fun startDownloadCourseAndRes(lessonBean: LessonBean) {

        // Both non-null assertions rely on startDownloadRes having set lessonDetailBean with a
        // course.
        val course = lessonBean.lessonDetailBean!!.course!!
        val courseDir = createCourseDir(course.id)

        // Uses listCover if set, else cover; the file is fetched again even if a completed copy
        // exists, and the task runs outside serialQueue with its own listener.
        val courseCoverDownTask = DownloadTask
                .Builder(course.listCover ?: course.cover, courseDir)
                .setFilenameFromResponse(true)
                .setMinIntervalMillisCallbackProcess(300)
                .setAutoCallbackToUIThread(true)
                .setPassIfAlreadyCompleted(false)
                .build()

        courseCoverDownTask.enqueue(object : DownloadListener1() {
            override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
                // These are set whatever the end cause; a length of 0 makes startDownloadRes take
                // this path again for the course's next lesson.
                course.listCover = task.file?.absolutePath
                course.totalLength = task.file?.length() ?: 0
                course.uuid = MyApp.getUuid()
                dbWriter.execute {
                    // re-inserting an existing course would delete its lessons
                    if (repository.findCourseBeanById(course.id) != null) repository.update(course)
                    else repository.insertCourse(course)
                }
                // The course write is already queued on dbWriter, and the lesson's rows are queued
                // on the same single thread later, so the course row is written first.
                startDownloadLesson(lessonBean)
            }

            override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {

            }

            override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {

            }

            override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {

            }

            override fun retry(task: DownloadTask, cause: ResumeFailedCause) {

            }

        })
    }

    private fun startDownloadLesson(bean: LessonBean) {

        val lessonDir = createLessonDir(bean.courseId, bean.id)

        val lessonDetailBean = bean.lessonDetailBean!!

        //下载封面
        val lessonCoverDownTask = DownloadTask
                .Builder(lessonDetailBean.lesson.cover, lessonDir)
                .setFilenameFromResponse(true)
                .setMinIntervalMillisCallbackProcess(300)
                .setAutoCallbackToUIThread(true)
                .setPassIfAlreadyCompleted(true)
                .build()
        // The cover is enqueued first, so the lesson row is written before any of its material
        // rows.
        lessonCoverDownTask.setTag(LESSON_COVER)
        lessonCoverDownTask.addTag(LESSON_BEAN_KEY, bean) //用于下载结束回调时获取到lessonBean
        var lastTask = lessonCoverDownTask

        val materialsList = lessonDetailBean.lesson.materials
        val materialTasks = ArrayList<DownloadTask>()
        // Materials without a path are skipped, but i still counts them, so the index tag matches
        // the item's place in materials.
        if (!materialsList.isNullOrEmpty()) {
            //下载课程资源
            for (i in 0 until materialsList.size) {
                if (materialsList[i].path.isNullOrEmpty()) {
                    continue
                }
                val lessonResDownTask = DownloadTask
                        .Builder(materialsList[i].path!!, lessonDir)
                        .setFilenameFromResponse(true)
                        .setMinIntervalMillisCallbackProcess(300)
                        .setAutoCallbackToUIThread(true)
                        .setPassIfAlreadyCompleted(true)
                        .build()
                lessonResDownTask.setTag(LESSON_MATERIALS)
                lessonResDownTask.addTag(LESSON_BEAN_KEY, bean)
                lessonResDownTask.addTag(LESSON_MATERIALS_INDEX_KEY, i)
                materialTasks.add(lessonResDownTask)
                lastTask = lessonResDownTask
            }
        }
        // With no usable material the cover task is the last one; materials with paths at 0 and 2
        // make the task for 2 the last, and its end starts the next lesson.
        lastTask.addTag(LESSON_LAST_TASK_KEY, true)
        serialQueue.enqueue(lessonCoverDownTask)
        materialTasks.forEach { serialQueue.enqueue(it) }

    }

    /**
     * Called on the main thread with one material's byte offset and total length; the values
     * restart for each material, so they describe a single file, not the whole lesson.
     */
    interface OnProgressListener {
        fun progress(lessonId: String, currentOffset: Long, totalLength: Long)
    }
}
