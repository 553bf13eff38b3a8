/*
 * Stores and observes one cached index row; the read selects only id 1, so a MainIndexBean must
 * carry id 1 to be seen here.
 */
package com.tormemex.procedure.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.tormemex.procedure.model.MainIndexBean;

@Dao
public interface MainIndexDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insert(MainIndexBean mainBean);

  @Query("SELECT * from mainIndex where id = 1")
  LiveData<MainIndexBean> getMainIndex();
}
