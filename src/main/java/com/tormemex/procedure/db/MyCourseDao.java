/*
 * Room access to myCourse: bulk insert with replace on conflict and an observable list of all
 * rows; with no ORDER BY, row order is whatever SQLite returns.
 */
package com.tormemex.procedure.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.tormemex.procedure.model.MyCourseBean;

import java.util.List;

@Dao
public interface MyCourseDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insert(List<MyCourseBean> course);

  @Query("SELECT * from myCourse")
  LiveData<List<MyCourseBean>> getMyCourses();
}
