/*
 * Keeps process-wide state: onCreate stores the Application in instance for static context lookups
 * and starts push registration, while the Room-backed DataRepository is built on first access and
 * then reused.
 */
package com.tormemex.procedure

import android.app.Application
import android.content.Context
import androidx.room.Room
import com.tormemex.procedure.c.DataRepository
import com.tormemex.procedure.commom.utils.UserController
import com.tormemex.procedure.db.AppRoomDatabase

class MyApp : Application() {

    val dataRepository: DataRepository by lazy {
        DataRepository(Room.databaseBuilder(this, AppRoomDatabase::class.java, "procedure.db").build())
    }

    override fun onCreate() {
        super.onCreate()
        // instance is lateinit, so any read of it before this line throws.
        instance = this
        cn.jpush.android.api.JPushInterface.init(this)
    }

    companion object {
        lateinit var instance: MyApp

        fun getContext(): Context = instance

        /** The logged-in user's id: downloaded courses are stamped with it. */
        fun getUuid(): String = UserController.loginBean.user?.id ?: ""
    }
}
