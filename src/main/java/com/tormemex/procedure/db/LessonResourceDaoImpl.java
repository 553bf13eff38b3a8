/*
 * Stores and reads lesson resource rows in the lesson_resources table through Room, each row
 * carrying thirteen columns that map one to one onto a LessonResourcesBean. The constructor builds
 * the write adapters and the reusable delete statements once, against the RoomDatabase it is
 * given, and every method below runs its SQL through that same database. Inserts go through an
 * insert-or-replace adapter inside a transaction. Lookups by course and lesson either return a
 * LiveData that reruns the query when the table changes, or return a list at once on the calling
 * thread. A last query adds up the stored lengths of one course.
 */
package com.tormemex.procedure.db;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.lifecycle.LiveData;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.tormemex.procedure.model.LessonResourcesBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LessonResourceDaoImpl implements LessonResourceDao {
  // Database that every statement and query in this class runs against; the adapters and shared
  // statements below are bound to it in the constructor, so one DAO instance belongs to one
  // database.
  private final RoomDatabase __db;

  // Writes one bean with INSERT OR REPLACE, so a row that clashes with a stored one on a primary
  // key or unique constraint replaces the stored row instead of failing the insert.
  private final EntityInsertionAdapter __insertionAdapterOfLessonResourcesBean;

  // Rewrites all thirteen columns of the row whose lessonId, courseId and materialsIndex equal the
  // bean's own values; with UPDATE OR ABORT, a broken constraint stops the statement and undoes
  // its changes.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLessonResourcesBean;

  // Reusable statement that deletes every row of lesson_resources, compiled once and shared
  // between calls.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Reusable statement that deletes the rows of one course and lesson; its first placeholder takes
  // courseId and its second lessonId.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByCourseAndLesson;

  public LessonResourceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLessonResourcesBean = new EntityInsertionAdapter<LessonResourcesBean>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 13 follow this column list, and bind below must fill them in exactly
        // this order, so adding or moving a column means changing both the list and the binding.
        return "INSERT OR REPLACE INTO `lesson_resources`(`name`,`netUrl`,`type`,`localUrl`,`lessonId`,`courseId`,`materialsIndex`,`totalLength`,`downloadStatus`,`remark`,`remarkOne`,`remarkTwo`,`remarkThree`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LessonResourcesBean value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getNetUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNetUrl());
        }
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        if (value.getLocalUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocalUrl());
        }
        if (value.getLessonId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLessonId());
        }
        if (value.getCourseId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCourseId());
        }
        if (value.getMaterialsIndex() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMaterialsIndex());
        }
        // totalLength is the one numeric column and goes straight to bindLong with no null check.
        stmt.bindLong(8, value.getTotalLength());
        if (value.getDownloadStatus() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDownloadStatus());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRemark());
        }
        if (value.getRemarkOne() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRemarkOne());
        }
        if (value.getRemarkTwo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRemarkTwo());
        }
        if (value.getRemarkThree() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRemarkThree());
        }
      }
    };
    this.__updateAdapterOfLessonResourcesBean = new EntityDeletionOrUpdateAdapter<LessonResourcesBean>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 13 set the columns in the same order as the insert, and 14 to 16 pick
        // the row. Because both groups read the same getters, the three key columns are rewritten
        // with the values they were matched on, and the row never moves to another key.
        return "UPDATE OR ABORT `lesson_resources` SET `name` = ?,`netUrl` = ?,`type` = ?,`localUrl` = ?,`lessonId` = ?,`courseId` = ?,`materialsIndex` = ?,`totalLength` = ?,`downloadStatus` = ?,`remark` = ?,`remarkOne` = ?,`remarkTwo` = ?,`remarkThree` = ? WHERE `lessonId` = ? AND `courseId` = ? AND `materialsIndex` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LessonResourcesBean value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getNetUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNetUrl());
        }
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        if (value.getLocalUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocalUrl());
        }
        if (value.getLessonId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLessonId());
        }
        if (value.getCourseId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCourseId());
        }
        if (value.getMaterialsIndex() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMaterialsIndex());
        }
        stmt.bindLong(8, value.getTotalLength());
        if (value.getDownloadStatus() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDownloadStatus());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRemark());
        }
        if (value.getRemarkOne() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRemarkOne());
        }
        if (value.getRemarkTwo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRemarkTwo());
        }
        if (value.getRemarkThree() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRemarkThree());
        }
        // These WHERE values come from the same getters as SET values 5 to 7. A bean with a null
        // lessonId, courseId or materialsIndex therefore binds NULL here, and since `= NULL` is
        // never true in SQL, no row is updated.
        if (value.getLessonId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLessonId());
        }
        if (value.getCourseId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCourseId());
        }
        if (value.getMaterialsIndex() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getMaterialsIndex());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lesson_resources";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByCourseAndLesson = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lesson_resources where courseId = ? and lessonId = ?";
        return _query;
      }
    };
  }

  // Runs the single insert in its own transaction: if the adapter throws, setTransactionSuccessful
  // is skipped, and endTransaction in the finally block rolls the write back.
  @Override
  public void insert(LessonResourcesBean resources) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLessonResourcesBean.insert(resources);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns a LiveData whose value call() recomputes each time lesson_resources is invalidated
  // while the LiveData is observed. The statement is bound once here and reused on every rerun, so
  // the course and lesson stay fixed for the life of the LiveData.
  @Override
  public LiveData<List<LessonResourcesBean>> getLessonResources(String courseId, String lessonId) {
    final String _sql = "SELECT * FROM lesson_resources where courseId = ? and lessonId = ?";
    // Takes a query object from Room's pool, sized for two arguments; index 1 must be courseId and
    // index 2 lessonId, to match the order of the placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null id is bound as NULL, and since `courseId = NULL` is never true in SQL, the query then
    // yields an empty list rather than rows that lack a course.
    if (courseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    _argIndex = 2;
    if (lessonId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lessonId);
    }
    // Only lesson_resources is watched, so writes to other tables never trigger a rerun of this
    // query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"lesson_resources"}, new Callable<List<LessonResourcesBean>>() {
      @Override
      public List<LessonResourcesBean> call() throws Exception {
        // The cursor is opened and closed on every recompute, while the bound statement stays
        // alive for the next one.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column indexes are looked up by name on each run, so the column order of SELECT * does
          // not matter, and a missing column throws IllegalArgumentException rather than filling
          // the wrong field.
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNetUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "netUrl");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localUrl");
          final int _cursorIndexOfLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonId");
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
          final int _cursorIndexOfMaterialsIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "materialsIndex");
          final int _cursorIndexOfTotalLength = CursorUtil.getColumnIndexOrThrow(_cursor, "totalLength");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
          final int _cursorIndexOfRemarkOne = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkOne");
          final int _cursorIndexOfRemarkTwo = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkTwo");
          final int _cursorIndexOfRemarkThree = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkThree");
          // Presized from the row count so the list never grows while filling; no matching rows
          // gives an empty list, never null.
          final List<LessonResourcesBean> _result = new ArrayList<LessonResourcesBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LessonResourcesBean _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpNetUrl;
            _tmpNetUrl = _cursor.getString(_cursorIndexOfNetUrl);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpLocalUrl;
            _tmpLocalUrl = _cursor.getString(_cursorIndexOfLocalUrl);
            final String _tmpLessonId;
            _tmpLessonId = _cursor.getString(_cursorIndexOfLessonId);
            final String _tmpCourseId;
            _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
            final String _tmpMaterialsIndex;
            _tmpMaterialsIndex = _cursor.getString(_cursorIndexOfMaterialsIndex);
            final long _tmpTotalLength;
            _tmpTotalLength = _cursor.getLong(_cursorIndexOfTotalLength);
            final String _tmpDownloadStatus;
            _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
            final String _tmpRemark;
            _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            final String _tmpRemarkOne;
            _tmpRemarkOne = _cursor.getString(_cursorIndexOfRemarkOne);
            final String _tmpRemarkTwo;
            _tmpRemarkTwo = _cursor.getString(_cursorIndexOfRemarkTwo);
            final String _tmpRemarkThree;
            _tmpRemarkThree = _cursor.getString(_cursorIndexOfRemarkThree);
            // The arguments follow the table's column order; swapping two String arguments here
            // would still compile but would put values into the wrong fields.
            _item = new LessonResourcesBean(_tmpName,_tmpNetUrl,_tmpType,_tmpLocalUrl,_tmpLessonId,_tmpCourseId,_tmpMaterialsIndex,_tmpTotalLength,_tmpDownloadStatus,_tmpRemark,_tmpRemarkOne,_tmpRemarkTwo,_tmpRemarkThree);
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

  // Same SQL and row mapping as getLessonResources, but it runs once, on the calling thread, and
  // returns a plain list. Room by default rejects database access on the main thread unless
  // allowMainThreadQueries was set.
  @Override
  public List<LessonResourcesBean> queryLessonResources(String courseId, String lessonId) {
    final String _sql = "SELECT * FROM lesson_resources where courseId = ? and lessonId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (courseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    _argIndex = 2;
    if (lessonId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lessonId);
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNetUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "netUrl");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localUrl");
      final int _cursorIndexOfLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonId");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfMaterialsIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "materialsIndex");
      final int _cursorIndexOfTotalLength = CursorUtil.getColumnIndexOrThrow(_cursor, "totalLength");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfRemarkOne = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkOne");
      final int _cursorIndexOfRemarkTwo = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkTwo");
      final int _cursorIndexOfRemarkThree = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkThree");
      final List<LessonResourcesBean> _result = new ArrayList<LessonResourcesBean>(_cursor.getCount());
      // Each row becomes one bean built from all thirteen columns; with no ORDER BY, rows come
      // back in whatever order SQLite returns them.
      while(_cursor.moveToNext()) {
        final LessonResourcesBean _item;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpNetUrl;
        _tmpNetUrl = _cursor.getString(_cursorIndexOfNetUrl);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpLocalUrl;
        _tmpLocalUrl = _cursor.getString(_cursorIndexOfLocalUrl);
        final String _tmpLessonId;
        _tmpLessonId = _cursor.getString(_cursorIndexOfLessonId);
        final String _tmpCourseId;
        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        final String _tmpMaterialsIndex;
        _tmpMaterialsIndex = _cursor.getString(_cursorIndexOfMaterialsIndex);
        final long _tmpTotalLength;
        _tmpTotalLength = _cursor.getLong(_cursorIndexOfTotalLength);
        final String _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        final String _tmpRemarkOne;
        _tmpRemarkOne = _cursor.getString(_cursorIndexOfRemarkOne);
        final String _tmpRemarkTwo;
        _tmpRemarkTwo = _cursor.getString(_cursorIndexOfRemarkTwo);
        final String _tmpRemarkThree;
        _tmpRemarkThree = _cursor.getString(_cursorIndexOfRemarkThree);
        _item = new LessonResourcesBean(_tmpName,_tmpNetUrl,_tmpType,_tmpLocalUrl,_tmpLessonId,_tmpCourseId,_tmpMaterialsIndex,_tmpTotalLength,_tmpDownloadStatus,_tmpRemark,_tmpRemarkOne,_tmpRemarkTwo,_tmpRemarkThree);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first and the pooled query is released after it, both inside finally,
      // so an exception thrown while mapping still returns the query to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Adds up totalLength over every row of one course, across all of its lessons; for example, rows
  // with lengths 100 and 250 under courseId c1 give 350.
  @Override
  public long getTotalLength(String courseId) {
    // SUM over no matching rows still yields one row, holding NULL, so moveToFirst normally
    // succeeds even for an unknown course.
    final String _sql = "SELECT sum(totalLength) from lesson_resources where courseId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (courseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final long _result;
      // The aggregate column is read by position 0 because it has no column name to look up; the
      // 0L branch covers a cursor that has no rows at all.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
