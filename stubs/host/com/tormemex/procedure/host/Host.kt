// Stand-in for the Android host: drives the app's activities under Robolectric as a device would.
package com.tormemex.procedure.host

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.TimeUnit

class Host(private val log: Boolean = false) {
    private val controllers = ArrayList<ActivityController<out Activity>>()

    /** The launcher activity that the manifest names. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(main, 0).first().activityInfo
        return start(main.setClassName(app, info.name))
    }

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent).setup()
        controllers.add(controller)
        if (log) println(describe(controller.get()))
        return controller.get()
    }

    /** The screen on top: the newest activity that is not finishing. */
    val current: Activity
        get() = controllers.last { !it.get().isFinishing }.get()

    /** Lets [millis] of device time pass, giving the network real time to answer, and opens what the app starts. */
    @JvmName("pass")
    fun wait(millis: Long = 1000) {
        var left = millis
        while (left > 0) {
            Thread.sleep(15)
            val step = minOf(left, 100)
            // Each pass sleeps 15 ms of real time but moves the main looper ahead by up to 100 ms,
            // whereas a device's clock runs at real time.
            shadowOf(Looper.getMainLooper()).idleFor(step, TimeUnit.MILLISECONDS)
            left -= step
            follow()
        }
        repeat(20) { Thread.sleep(15); shadowOf(Looper.getMainLooper()).idle(); follow() }
    }

    private fun follow() {
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: break
            // Intents without a component are dropped here, whereas a device resolves an implicit
            // intent to a matching activity or offers a chooser.
            if (next.component == null) continue
            start(next)
        }
        controllers.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
    }

    fun texts(activity: Activity = current): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    fun describe(activity: Activity) = "== ${activity.javaClass.simpleName}: ${texts(activity).joinToString(" | ")}"
}
