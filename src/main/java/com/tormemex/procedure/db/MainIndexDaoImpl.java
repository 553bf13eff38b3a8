/*
 * Stores MainIndexBean rows in the mainIndex table and offers an observable view of the row whose
 * id is 1. On write, the MainBean field is turned into a single text column by a shared converter
 * and the row is inserted or replaced inside a transaction. On read, that text goes back through
 * the same converter, so toJson and fromJson must stay inverse for a stored bean to come back
 * whole.
 */
package com.tormemex.procedure.db;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.lifecycle.LiveData;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.tormemex.procedure.model.MainBean;
import com.tormemex.procedure.model.MainIndexBean;

import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MainIndexDaoImpl implements MainIndexDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfMainIndexBean;

  // One converter instance serves both the insert binding and every LiveData recompute.
  private final MainBeanTypeConverter converter = new MainBeanTypeConverter();

  public MainIndexDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMainIndexBean = new EntityInsertionAdapter<MainIndexBean>(__db) {
      @Override
      public String createQuery() {
        // A clash on a key or unique column replaces the stored row instead of failing.
        return "INSERT OR REPLACE INTO `mainIndex`(`id`,`mainBean`,`uuid`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MainIndexBean value) {
        stmt.bindLong(1, value.getId());

        // The MainBean is stored as one text column; when the converter returns null, the column
        // is kept as SQL NULL.
        final String _tmp = converter.toJson(value.getMainBean());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getUuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUuid());
        }
      }
    };
  }

  @Override
  public void insert(MainIndexBean mainBean) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfMainIndexBean.insert(mainBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Watches only the row with id 1: a bean inserted under any other id is stored but never seen
  // here, and the LiveData holds null until a row with id 1 exists.
  @Override
  public LiveData<MainIndexBean> getMainIndex() {
    final String _sql = "SELECT * from mainIndex where id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"mainIndex"}, new Callable<MainIndexBean>() {
      @Override
      public MainIndexBean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMainBean = CursorUtil.getColumnIndexOrThrow(_cursor, "mainBean");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final MainIndexBean _result;
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final MainBean _tmpMainBean;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfMainBean);
            // The stored text, which may be null, is handed to the same converter that wrote it so
            // the MainBean can be rebuilt.
            _tmpMainBean = converter.fromJson(_tmp);
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            _result = new MainIndexBean(_tmpId,_tmpMainBean,_tmpUuid);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is released only once the observing callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
