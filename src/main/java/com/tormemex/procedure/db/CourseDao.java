/*
 * Declares the courses table's reads and writes. The LiveData queries re-emit whenever the table
 * changes, while getCourse and getTotalLength answer once on the calling thread.
 */
package com.tormemex.procedure.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.tormemex.procedure.model.CourseBean;

import java.util.List;

@Dao
public interface CourseDao {
  /**
   * A course that collides with a stored key replaces the stored row instead of failing.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insert(CourseBean course);

  @Update
  void update(CourseBean course);

  @Delete
  void delete(CourseBean course);

  @Query("SELECT * FROM courses")
  LiveData<List<CourseBean>> getAllCourses();

  @Query("SELECT * FROM courses where id = ?")
  LiveData<CourseBean> getLiveCourse(String courseId);

  @Query("SELECT * FROM courses where id = ?")
  CourseBean getCourse(String courseId);

  @Query("SELECT sum(totalLength) from courses where id = ?")
  long getTotalLength(String courseId);
}
