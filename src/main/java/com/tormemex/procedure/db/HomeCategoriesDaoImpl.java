/*
 * Implements HomeCategoriesDao on Room's runtime classes. The constructor builds a reusable insert
 * adapter and a shared delete statement over the given database. Each write runs inside
 * begin/setTransactionSuccessful/end, so a throw rolls that call back. The read returns LiveData
 * fed by the invalidation tracker, which re-runs a cursor-to-bean mapping after committed changes
 * to homeCategories, so inserts and clears refresh observers.
 */
package com.tormemex.procedure.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tormemex.procedure.model.HomeCategoriesBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class HomeCategoriesDaoImpl implements HomeCategoriesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfHomeCategoriesBean;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public HomeCategoriesDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Column order in the SQL fixes the bind positions below (id=1, name=2, iconUrl=3, sort=4,
    // createdAt=5, orgId=6); the two must change together.
    this.__insertionAdapterOfHomeCategoriesBean = new EntityInsertionAdapter<HomeCategoriesBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes SQLite delete a row that clashes on a unique key, such as the primary
        // key, and insert the new one, matching the REPLACE strategy on the interface.
        return "INSERT OR REPLACE INTO `homeCategories`(`id`,`name`,`iconUrl`,`sort`,`createdAt`,`orgId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HomeCategoriesBean value) {
        stmt.bindLong(1, value.getId());
        // Each nullable text field is bound as SQL NULL when absent and as text otherwise; id and
        // sort are ints widened to long for bindLong.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getIconUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIconUrl());
        }
        stmt.bindLong(4, value.getSort());
        if (value.getCreatedAt() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreatedAt());
        }
        if (value.getOrgId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOrgId());
        }
      }
    };
    // One compiled DELETE is kept and handed out through acquire/release, so repeated clears reuse
    // it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM homeCategories";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<HomeCategoriesBean> categories) {
    // The whole list goes in one transaction, so it is all-or-nothing: if any row throws,
    // endTransaction runs without setTransactionSuccessful and every row from this call is rolled
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHomeCategoriesBean.insert(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released only after endTransaction, so
    // it returns to the shared slot whether the delete succeeds or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<HomeCategoriesBean>> getHomeCategories() {
    final String _sql = "SELECT * from homeCategories order by sort ASC";
    // Zero bind arguments because the query has no placeholders; this one query object is reused
    // on every re-run of the callable below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array tells the invalidation tracker what to watch; a committed change to
    // homeCategories makes the LiveData run call() again while it has active observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"homeCategories"}, new Callable<List<HomeCategoriesBean>>() {
      @Override
      public List<HomeCategoriesBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Indexes are looked up by name on each run, so SELECT * column order does not matter; a
          // missing column throws rather than reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgId");
          // Presized to the row count; an empty table yields an empty list, not null.
          final List<HomeCategoriesBean> _result = new ArrayList<HomeCategoriesBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HomeCategoriesBean _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpIconUrl;
            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            final int _tmpSort;
            _tmpSort = _cursor.getInt(_cursorIndexOfSort);
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpOrgId;
            _tmpOrgId = _cursor.getString(_cursorIndexOfOrgId);
            // Arguments follow HomeCategoriesBean's constructor order: id, name, iconUrl, sort,
            // createdAt, orgId.
            _item = new HomeCategoriesBean(_tmpId,_tmpName,_tmpIconUrl,_tmpSort,_tmpCreatedAt,_tmpOrgId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so an exception while mapping does not leave the cursor open.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only when this callable is finalized, not after each run,
        // because every re-run of call() uses it.
        _statement.release();
      }
    });
  }
}
