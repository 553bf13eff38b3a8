package com.tormemex.procedure.commom

import com.tormemex.procedure.MyApp
import java.io.File

/** Where the app keeps its files. */
object StoragePaths {
    /** The app's cache folder, e.g. for recorded answers. */
    fun getDirChe(): String = (MyApp.instance.getExternalFilesDir(null) ?: MyApp.instance.filesDir).absolutePath

    /** The root of downloaded courses, ending with a separator. */
    fun getCourseChe(): String = getDirChe() + File.separator + "course" + File.separator
}
