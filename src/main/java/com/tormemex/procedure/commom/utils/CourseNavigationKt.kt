/*
 * Routes a lesson to the screen that shows or plays it, chosen by its type string. The first
 * overload passes course, lesson, domain and commodity ids as intent extras. For live lessons it
 * also branches on live status and live type, and fetches a token from the server before it opens
 * the small-class screen. The second overload takes a LessonBean, handles only image, audio and
 * the fallback, and passes an offline flag instead of domain data.
 */
package com.tormemex.procedure.commom.utils

import android.content.Context
import com.tormemex.procedure.commom.retrofit.HttpRequestHelper
import com.tormemex.procedure.model.LessonBean
import com.tormemex.procedure.ui.activity.home.course.CourseAudioActivity
import com.tormemex.procedure.ui.activity.home.course.CourseDetailActivity
import com.tormemex.procedure.ui.activity.home.course.CourseLiveActivity
import com.tormemex.procedure.ui.activity.home.course.CourseLivePlaybackActivity
import com.tormemex.procedure.ui.activity.home.course.LiveRtcNativeActivity
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.startActivity

/**
 * 通过课程类型跳转到课程页面
 * */
fun go2CourseByType(mContext: Context, type: String?, courseId: String?, lessonId: String?, domain_type: String, domain_id: String?, liveStatus: String?, commodityCode: String = "", liveType: String = "normal") {
    // An "img" type opens nothing. A null or unrecognised type reaches the else branch and opens
    // CourseDetailActivity.
    when (type) {
        "img" -> {
            //图片类型不跳转
        }
        "live" -> {
            // Only the exact value "stop" selects playback; null or any other status falls through
            // to the live branches.
            if (liveStatus == "stop") {//回放直接进入回放页面
                mContext.startActivity<CourseLivePlaybackActivity>(
                    "courseId" to courseId,
                    "lessonId" to lessonId,
                    "domain_type" to domain_type,
                    "domain_id" to domain_id,
                    "commodityCode" to commodityCode
                )
            } else {//未回放
                if (liveType == "small") {// 小班直播
                    // The !! checks throw on a null courseId or lessonId before any request is
                    // sent. The screen opens only when the lesson detail arrives on the main
                    // thread with result "success". Any other result opens nothing, and request
                    // errors are only logged.
                    HttpRequestHelper().apiStores.getLessonDetail(courseId!!, lessonId!!)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ optionBean ->
                                if ("success" == optionBean.result) {
                                    // This screen receives only the access token, none of the
                                    // course or domain extras that the other screens get.
                                    mContext.startActivity<LiveRtcNativeActivity>(
                                            "token" to optionBean.data!!.lesson.liveDetail.extra.accessToken
                                    )
                                }
                            }, { e -> Logger.d(e.message) })
                } else {
                    mContext.startActivity<CourseLiveActivity>(
                            "courseId" to courseId,
                            "lessonId" to lessonId,
                            "domain_type" to domain_type,
                            "domain_id" to domain_id,
                            "commodityCode" to commodityCode
                    )
                }
            }
        }
        "audio" -> {//跳转到录播页面
            mContext.startActivity<CourseAudioActivity>(
                "courseId" to courseId,
                "lessonId" to lessonId,
                "domain_type" to domain_type,
                "domain_id" to domain_id,
                "commodityCode" to commodityCode
            )
        }

        else -> //文章课程类型，即图文教程
            mContext.startActivity<CourseDetailActivity>(
                "courseId" to courseId,
                "lessonId" to lessonId,
                "domain_type" to domain_type,
                "domain_id" to domain_id,
                "commodityCode" to commodityCode
            )
    }
}

/**
 * 通过课程bean跳转到课程页面
 */
fun go2CourseByType(mContext: Context, lessonBean: LessonBean) {
    // A "live" lesson has no branch here, so it opens CourseDetailActivity like an article; both
    // screens get isOffLine fixed to true.
    when (lessonBean.type) {
        "img" -> {
            //图片类型不跳转
        }

        "audio" ->//跳转到录播页面
            mContext.startActivity<CourseAudioActivity>(
                "courseId" to lessonBean.courseId,
                "lessonId" to lessonBean.id,
                "isOffLine" to true
            )

        else ->
            //文章课程类型，即图文教程
            mContext.startActivity<CourseDetailActivity>(
                "courseId" to lessonBean.courseId,
                "lessonId" to lessonBean.id,
                "isOffLine" to true
            )
    }
}
