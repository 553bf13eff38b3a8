/*
 * Room access to the lessons table by course: single-lesson insert with replace and delete, course
 * listings ordered by sort in observable and one-shot form, and a per-course count and length
 * total.
 */
package com.tormemex.procedure.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.tormemex.procedure.model.LessonBean;

import java.util.List;

@Dao
public interface LessonDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insert(LessonBean lesson);

  @Delete
  void delete(LessonBean lesson);

  @Query("SELECT * FROM lessons where courseId = ? order by sort ASC")
  LiveData<List<LessonBean>> getLiveLessonsByCourse(String courseId);

  @Query("SELECT * FROM lessons where courseId = ? order by sort ASC")
  List<LessonBean> getLessonsByCourse(String courseId);

  /**
   * Matches on both courseId and id; when no row matches, Room returns null for this single-entity
   * result.
   */
  @Query("SELECT * FROM lessons where courseId = ? and id = ?")
  LessonBean getLesson(String courseId, String lessonId);

  @Query("SELECT count(*) FROM lessons where courseId = ?")
  long countByCourse(String courseId);

  /**
   * Adds totalLength over every lesson of the course; SQL sum() over zero rows yields NULL, not 0.
   */
  @Query("SELECT sum(totalLength) from lessons where courseId = ?")
  long sumTotalLength(String courseId);
}
