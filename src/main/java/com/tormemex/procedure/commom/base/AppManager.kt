package com.tormemex.procedure.commom.base

import android.app.Activity
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

/** The stack of open activities. */
object AppManager {
    private val activities = ArrayList<Activity>()
    private var initialised = false

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    /** Work that waits for the first screen: the log adapter. */
    fun firstInit(activity: Activity) {
        if (initialised) return
        initialised = true
        Logger.addLogAdapter(AndroidLogAdapter())
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun finishAll() {
        ArrayList(activities).forEach { it.finish() }
        activities.clear()
    }
}
