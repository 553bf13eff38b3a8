/*
 * Caches MyCourseBean rows in the myCourse table and exposes all of them as an observable list. A
 * whole list of courses is written in one transaction, using insert-or-replace. The LiveData from
 * getMyCourses reruns its SELECT each time myCourse changes, rebuilding every bean through its
 * no-argument constructor and one setter per column. The constructor prepares the insert adapter
 * and a statement that empties the table, both bound to the database it is given.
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
import androidx.room.SharedSQLiteStatement;

import com.tormemex.procedure.model.MyCourseBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MyCourseDaoImpl implements MyCourseDao {
  // Database that the adapter, the shared statement and every query in this class are bound to.
  private final RoomDatabase __db;

  // Writes each bean with INSERT OR REPLACE, so a course that clashes with a stored row on a key
  // or unique column overwrites that row.
  private final EntityInsertionAdapter __insertionAdapterOfMyCourseBean;

  // Reusable statement that removes every row of myCourse, compiled once and shared between calls.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MyCourseDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMyCourseBean = new EntityInsertionAdapter<MyCourseBean>(__db) {
      @Override
      public String createQuery() {
        // Thirteen placeholders in this column order; bind fills them 1 to 13 the same way, and
        // getMyCourses reads the same column names back by name.
        return "INSERT OR REPLACE INTO `myCourse`(`id`,`name`,`cover`,`totalLesson`,`listCover`,`erectCover`,`expiredAt`,`status`,`type`,`finishRate`,`quizType`,`userCount`,`lessonCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyCourseBean value) {
        // id, totalLesson, finishRate, userCount and lessonCount go to bindLong with no null
        // check, while each string field is stored as SQL NULL when it is absent.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getCover() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCover());
        }
        stmt.bindLong(4, value.getTotalLesson());
        if (value.getListCover() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getListCover());
        }
        if (value.getErectCover() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getErectCover());
        }
        if (value.getExpiredAt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getExpiredAt());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStatus());
        }
        if (value.getType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getType());
        }
        stmt.bindLong(10, value.getFinishRate());
        if (value.getQuizType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getQuizType());
        }
        stmt.bindLong(12, value.getUserCount());
        stmt.bindLong(13, value.getLessonCount());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM myCourse";
        return _query;
      }
    };
  }

  // The whole list goes in one transaction: if any bean fails to insert, endTransaction rolls back
  // those already written, so the table never keeps only part of the list. An empty list simply
  // commits with no change.
  @Override
  public void insert(List<MyCourseBean> course) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfMyCourseBean.insert(course);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns a LiveData of every row that is queried again whenever myCourse is invalidated while
  // observed; the SELECT has no filter and no ORDER BY, so rows arrive in whatever order SQLite
  // returns them.
  @Override
  public LiveData<List<MyCourseBean>> getMyCourses() {
    final String _sql = "SELECT * from myCourse";
    // The query takes no arguments; the pooled object is kept by the callable and reused on each
    // rerun.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"myCourse"}, new Callable<List<MyCourseBean>>() {
      @Override
      public List<MyCourseBean> call() throws Exception {
        // The cursor is closed after each recompute, while the statement stays for the next one.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Indexes are looked up by name on every run, so column order does not matter, and a
          // missing column throws instead of filling the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfTotalLesson = CursorUtil.getColumnIndexOrThrow(_cursor, "totalLesson");
          final int _cursorIndexOfListCover = CursorUtil.getColumnIndexOrThrow(_cursor, "listCover");
          final int _cursorIndexOfErectCover = CursorUtil.getColumnIndexOrThrow(_cursor, "erectCover");
          final int _cursorIndexOfExpiredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiredAt");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfFinishRate = CursorUtil.getColumnIndexOrThrow(_cursor, "finishRate");
          final int _cursorIndexOfQuizType = CursorUtil.getColumnIndexOrThrow(_cursor, "quizType");
          final int _cursorIndexOfUserCount = CursorUtil.getColumnIndexOrThrow(_cursor, "userCount");
          final int _cursorIndexOfLessonCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonCount");
          // Presized from the row count; an empty table gives an empty list, never null.
          final List<MyCourseBean> _result = new ArrayList<MyCourseBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MyCourseBean _item;
            // The bean starts empty and is filled one setter per column, so a new column needs
            // both a read here and a matching setter call, or it stays at the bean's default.
            _item = new MyCourseBean();
            final int _tmpId;
            // Numeric columns written with bindLong are read back here with getInt.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpCover;
            _tmpCover = _cursor.getString(_cursorIndexOfCover);
            _item.setCover(_tmpCover);
            final int _tmpTotalLesson;
            _tmpTotalLesson = _cursor.getInt(_cursorIndexOfTotalLesson);
            _item.setTotalLesson(_tmpTotalLesson);
            final String _tmpListCover;
            _tmpListCover = _cursor.getString(_cursorIndexOfListCover);
            _item.setListCover(_tmpListCover);
            final String _tmpErectCover;
            _tmpErectCover = _cursor.getString(_cursorIndexOfErectCover);
            _item.setErectCover(_tmpErectCover);
            final String _tmpExpiredAt;
            _tmpExpiredAt = _cursor.getString(_cursorIndexOfExpiredAt);
            _item.setExpiredAt(_tmpExpiredAt);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpFinishRate;
            _tmpFinishRate = _cursor.getInt(_cursorIndexOfFinishRate);
            _item.setFinishRate(_tmpFinishRate);
            final String _tmpQuizType;
            _tmpQuizType = _cursor.getString(_cursorIndexOfQuizType);
            _item.setQuizType(_tmpQuizType);
            final int _tmpUserCount;
            _tmpUserCount = _cursor.getInt(_cursorIndexOfUserCount);
            _item.setUserCount(_tmpUserCount);
            final int _tmpLessonCount;
            _tmpLessonCount = _cursor.getInt(_cursorIndexOfLessonCount);
            _item.setLessonCount(_tmpLessonCount);
            _result.add(_item);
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
