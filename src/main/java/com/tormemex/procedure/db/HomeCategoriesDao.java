/*
 * Room data access contract for the homeCategories table: bulk insert that replaces rows on
 * conflict, a clear of all rows, and an observable list ordered by ascending sort value.
 */
package com.tormemex.procedure.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.tormemex.procedure.model.HomeCategoriesBean;

import java.util.List;

@Dao
public interface HomeCategoriesDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insert(List<HomeCategoriesBean> categories);

  @Query("SELECT * from homeCategories order by sort ASC")
  LiveData<List<HomeCategoriesBean>> getHomeCategories();

  @Query("DELETE FROM homeCategories")
  void deleteAll();
}
