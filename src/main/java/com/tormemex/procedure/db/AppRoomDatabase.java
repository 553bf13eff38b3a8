/*
 * Declares the Room database of six entity tables and hands out six DAOs; Room supplies the
 * implementation of each abstract getter.
 */
package com.tormemex.procedure.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.tormemex.procedure.model.CourseBean;
import com.tormemex.procedure.model.HomeCategoriesBean;
import com.tormemex.procedure.model.LessonBean;
import com.tormemex.procedure.model.LessonResourcesBean;
import com.tormemex.procedure.model.MainIndexBean;
import com.tormemex.procedure.model.MyCourseBean;

/**
 * Changing any listed entity's columns needs the version raised, along with a migration or
 * fallback where the database is built.
 */
@Database(entities = {CourseBean.class, LessonBean.class, LessonResourcesBean.class, MainIndexBean.class,
        HomeCategoriesBean.class, MyCourseBean.class}, version = 3)
@TypeConverters({LessonDetailTypeConverter.class, MainBeanTypeConverter.class})
public abstract class AppRoomDatabase extends RoomDatabase {
  public abstract CourseDao courseDao();

  public abstract LessonDao lessonDao();

  public abstract LessonResourceDao lessonResourcesDao();

  public abstract MainIndexDao mainIndexDao();

  public abstract HomeCategoriesDao homeCategoriesDao();

  public abstract MyCourseDao myCourseDao();
}
