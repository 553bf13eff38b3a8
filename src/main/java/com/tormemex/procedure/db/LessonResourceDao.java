/*
 * Room access to lesson_resources: insert of one resource with replace on conflict, and lookups by
 * course and lesson either as LiveData or as a plain list.
 */
package com.tormemex.procedure.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.tormemex.procedure.model.LessonResourcesBean;

import java.util.List;

@Dao
public interface LessonResourceDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insert(LessonResourcesBean resources);

  @Query("SELECT * FROM lesson_resources where courseId = ? and lessonId = ?")
  LiveData<List<LessonResourcesBean>> getLessonResources(String courseId, String lessonId);

  @Query("SELECT * FROM lesson_resources where courseId = ? and lessonId = ?")
  List<LessonResourcesBean> queryLessonResources(String courseId, String lessonId);

  /**
   * Sums totalLength across every lesson of the course, not a single lesson; no matching rows
   * gives SQL NULL.
   */
  @Query("SELECT sum(totalLength) from lesson_resources where courseId = ?")
  long getTotalLength(String courseId);
}
