/*
 * Implements CourseDao against a RoomDatabase. Three statement adapters, built once in the
 * constructor, bind a CourseBean's 17 fields to INSERT OR REPLACE, DELETE and UPDATE statements.
 * Each write method runs its adapter inside a transaction. Reads acquire a pooled RoomSQLiteQuery,
 * bind the course id, and map cursor columns by name into the CourseBean constructor in the
 * table's column order. getAllCourses and getLiveCourse wrap the query in a Callable that the
 * invalidation tracker re-runs as the courses table changes; getCourse and getTotalLength query
 * once and release the statement right away.
 */
package com.tormemex.procedure.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tormemex.procedure.model.CourseBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class CourseDaoImpl implements CourseDao {
  /**
   * Every statement runs on this database, and the LiveData queries take their invalidation
   * tracker from it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfCourseBean;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCourseBean;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCourseBean;

  public CourseDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The query and bind must agree: placeholder n takes the nth column named in the INSERT, from
    // id at 1 to uuid at 17.
    this.__insertionAdapterOfCourseBean = new EntityInsertionAdapter<CourseBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes a row that collides on a key or unique column and inserts the new
        // values, so insert also serves as an upsert.
        return "INSERT OR REPLACE INTO `courses`(`id`,`name`,`cover`,`brief`,`status`,`createdAt`,`code`,`type`,`qrPath`,`totalLesson`,`lessonCount`,`quizType`,`listCover`,`erectCover`,`serviceContact`,`totalLength`,`uuid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CourseBean value) {
        // bindString is never handed null. A null field is written as SQL NULL, and the same null
        // test guards every nullable String below.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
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
        if (value.getBrief() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBrief());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStatus());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreatedAt());
        }
        if (value.getCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCode());
        }
        if (value.getType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getType());
        }
        if (value.getQrPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getQrPath());
        }
        // The two lesson counts go straight to bindLong with no null test and are read back later
        // with getInt.
        stmt.bindLong(10, value.getTotalLesson());
        stmt.bindLong(11, value.getLessonCount());
        if (value.getQuizType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getQuizType());
        }
        if (value.getListCover() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getListCover());
        }
        if (value.getErectCover() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getErectCover());
        }
        if (value.getServiceContact() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getServiceContact());
        }
        // totalLength is bound as a long into column 16; getTotalLength later sums this column.
        stmt.bindLong(16, value.getTotalLength());
        if (value.getUuid() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUuid());
        }
      }
    };
    // Deletion needs only the id: the row whose id equals the bean's id is removed. A bean with a
    // null id matches nothing, because id = NULL is never true in SQL.
    this.__deletionAdapterOfCourseBean = new EntityDeletionOrUpdateAdapter<CourseBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `courses` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CourseBean value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Update rewrites all 17 columns of the row found by id. OR ABORT makes a constraint violation
    // fail the statement instead of replacing another row.
    this.__updateAdapterOfCourseBean = new EntityDeletionOrUpdateAdapter<CourseBean>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `courses` SET `id` = ?,`name` = ?,`cover` = ?,`brief` = ?,`status` = ?,`createdAt` = ?,`code` = ?,`type` = ?,`qrPath` = ?,`totalLesson` = ?,`lessonCount` = ?,`quizType` = ?,`listCover` = ?,`erectCover` = ?,`serviceContact` = ?,`totalLength` = ?,`uuid` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CourseBean value) {
        // Columns 1 to 17 are bound exactly as in the insert; only placeholder 18, the WHERE id,
        // is added.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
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
        if (value.getBrief() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBrief());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStatus());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreatedAt());
        }
        if (value.getCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCode());
        }
        if (value.getType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getType());
        }
        if (value.getQrPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getQrPath());
        }
        stmt.bindLong(10, value.getTotalLesson());
        stmt.bindLong(11, value.getLessonCount());
        if (value.getQuizType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getQuizType());
        }
        if (value.getListCover() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getListCover());
        }
        if (value.getErectCover() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getErectCover());
        }
        if (value.getServiceContact() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getServiceContact());
        }
        stmt.bindLong(16, value.getTotalLength());
        if (value.getUuid() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUuid());
        }
        // Placeholder 18 is the WHERE key and takes the same getId() as column 1, so the row is
        // found by the bean's current id. A bean whose id is stored nowhere updates no row.
        if (value.getId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getId());
        }
      }
    };
  }

  /**
   * Each write runs inside its own transaction. If the adapter throws, setTransactionSuccessful is
   * skipped and endTransaction in finally rolls the change back.
   */
  @Override
  public void insert(final CourseBean course) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfCourseBean.insert(course);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CourseBean course) {
    __db.beginTransaction();
    try {
      // handle runs the UPDATE once. Its row count is not passed to the caller, so an update that
      // matched nothing is silent.
      __updateAdapterOfCourseBean.handle(course);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CourseBean course) {
    __db.beginTransaction();
    try {
      // As with update, the DELETE runs once and a missing row is not reported.
      __deletionAdapterOfCourseBean.handle(course);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<CourseBean>> getAllCourses() {
    final String _sql = "SELECT * FROM courses";
    // The SQL has no placeholders, so the pooled statement is acquired with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker re-runs the Callable whenever the courses table is written while the LiveData
    // has observers, so each insert, update or delete leads to a fresh list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"courses"}, new Callable<List<CourseBean>>() {
      @Override
      public List<CourseBean> call() throws Exception {
        // The Callable runs off the main thread, on the executor Room uses for LiveData queries.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column indices are looked up by name once per run, before the loop; a missing column
          // makes getColumnIndexOrThrow throw rather than read the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "brief");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfQrPath = CursorUtil.getColumnIndexOrThrow(_cursor, "qrPath");
          final int _cursorIndexOfTotalLesson = CursorUtil.getColumnIndexOrThrow(_cursor, "totalLesson");
          final int _cursorIndexOfLessonCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonCount");
          final int _cursorIndexOfQuizType = CursorUtil.getColumnIndexOrThrow(_cursor, "quizType");
          final int _cursorIndexOfListCover = CursorUtil.getColumnIndexOrThrow(_cursor, "listCover");
          final int _cursorIndexOfErectCover = CursorUtil.getColumnIndexOrThrow(_cursor, "erectCover");
          final int _cursorIndexOfServiceContact = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceContact");
          final int _cursorIndexOfTotalLength = CursorUtil.getColumnIndexOrThrow(_cursor, "totalLength");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          // The list is sized to the row count up front. An empty table yields an empty list,
          // never null.
          final List<CourseBean> _result = new ArrayList<CourseBean>(_cursor.getCount());
          // Each moveToNext step yields one CourseBean. The order is whatever SQLite returns,
          // since the query has no ORDER BY.
          while(_cursor.moveToNext()) {
            final CourseBean _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpCover;
            _tmpCover = _cursor.getString(_cursorIndexOfCover);
            final String _tmpBrief;
            _tmpBrief = _cursor.getString(_cursorIndexOfBrief);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpCode;
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpQrPath;
            _tmpQrPath = _cursor.getString(_cursorIndexOfQrPath);
            final int _tmpTotalLesson;
            // SQLite keeps integers as up to 64 bits; totalLesson and lessonCount are read as int,
            // while totalLength is read as long.
            _tmpTotalLesson = _cursor.getInt(_cursorIndexOfTotalLesson);
            final int _tmpLessonCount;
            _tmpLessonCount = _cursor.getInt(_cursorIndexOfLessonCount);
            final String _tmpQuizType;
            _tmpQuizType = _cursor.getString(_cursorIndexOfQuizType);
            final String _tmpListCover;
            _tmpListCover = _cursor.getString(_cursorIndexOfListCover);
            final String _tmpErectCover;
            _tmpErectCover = _cursor.getString(_cursorIndexOfErectCover);
            final String _tmpServiceContact;
            _tmpServiceContact = _cursor.getString(_cursorIndexOfServiceContact);
            final long _tmpTotalLength;
            _tmpTotalLength = _cursor.getLong(_cursorIndexOfTotalLength);
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            // Constructor arguments follow the table's column order, id first and uuid last, the
            // same order the INSERT binds them.
            _item = new CourseBean(_tmpId,_tmpName,_tmpCover,_tmpBrief,_tmpStatus,_tmpCreatedAt,_tmpCode,_tmpType,_tmpQrPath,_tmpTotalLesson,_tmpLessonCount,_tmpQuizType,_tmpListCover,_tmpErectCover,_tmpServiceContact,_tmpTotalLength,_tmpUuid);
            _result.add(_item);
          }
          // The whole list is built before returning, so observers get one complete snapshot per
          // run.
          return _result;
        } finally {
          // The cursor is closed even when mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Every re-run of this Callable shares the statement, so it goes back to the pool only
        // when the Callable itself is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<CourseBean> getLiveCourse(String courseId) {
    final String _sql = "SELECT * FROM courses where id = ?";
    // There is one placeholder, the course id. It is bound once here and reused by every re-run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and id = NULL matches no row, so the LiveData then emits null.
    if (courseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    // The tracker is registered on the courses table only, so changes to other tables do not
    // re-run this query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"courses"}, new Callable<CourseBean>() {
      @Override
      public CourseBean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "brief");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfQrPath = CursorUtil.getColumnIndexOrThrow(_cursor, "qrPath");
          final int _cursorIndexOfTotalLesson = CursorUtil.getColumnIndexOrThrow(_cursor, "totalLesson");
          final int _cursorIndexOfLessonCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonCount");
          final int _cursorIndexOfQuizType = CursorUtil.getColumnIndexOrThrow(_cursor, "quizType");
          final int _cursorIndexOfListCover = CursorUtil.getColumnIndexOrThrow(_cursor, "listCover");
          final int _cursorIndexOfErectCover = CursorUtil.getColumnIndexOrThrow(_cursor, "erectCover");
          final int _cursorIndexOfServiceContact = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceContact");
          final int _cursorIndexOfTotalLength = CursorUtil.getColumnIndexOrThrow(_cursor, "totalLength");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final CourseBean _result;
          // Only the first row is read; if more than one row shared the id, the rest would be
          // ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpCover;
            _tmpCover = _cursor.getString(_cursorIndexOfCover);
            final String _tmpBrief;
            _tmpBrief = _cursor.getString(_cursorIndexOfBrief);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpCode;
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpQrPath;
            _tmpQrPath = _cursor.getString(_cursorIndexOfQrPath);
            final int _tmpTotalLesson;
            _tmpTotalLesson = _cursor.getInt(_cursorIndexOfTotalLesson);
            final int _tmpLessonCount;
            _tmpLessonCount = _cursor.getInt(_cursorIndexOfLessonCount);
            final String _tmpQuizType;
            _tmpQuizType = _cursor.getString(_cursorIndexOfQuizType);
            final String _tmpListCover;
            _tmpListCover = _cursor.getString(_cursorIndexOfListCover);
            final String _tmpErectCover;
            _tmpErectCover = _cursor.getString(_cursorIndexOfErectCover);
            final String _tmpServiceContact;
            _tmpServiceContact = _cursor.getString(_cursorIndexOfServiceContact);
            final long _tmpTotalLength;
            _tmpTotalLength = _cursor.getLong(_cursorIndexOfTotalLength);
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            // Each run builds a new CourseBean, so the LiveData emits a new object even when this
            // course's values did not change.
            _result = new CourseBean(_tmpId,_tmpName,_tmpCover,_tmpBrief,_tmpStatus,_tmpCreatedAt,_tmpCode,_tmpType,_tmpQrPath,_tmpTotalLesson,_tmpLessonCount,_tmpQuizType,_tmpListCover,_tmpErectCover,_tmpServiceContact,_tmpTotalLength,_tmpUuid);
          } else {
            // With no matching row, for example after the course is deleted, the LiveData emits
            // null, and observers must handle it.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As in getAllCourses, the bound statement lives as long as this Callable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public CourseBean getCourse(String courseId) {
    final String _sql = "SELECT * FROM courses where id = ?";
    // Unlike getLiveCourse, the query runs right away on the calling thread and returns a plain
    // CourseBean or null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (courseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    // Reads one course by id without observing changes, so callers must query again for fresh
    // data.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "brief");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfQrPath = CursorUtil.getColumnIndexOrThrow(_cursor, "qrPath");
      final int _cursorIndexOfTotalLesson = CursorUtil.getColumnIndexOrThrow(_cursor, "totalLesson");
      final int _cursorIndexOfLessonCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonCount");
      final int _cursorIndexOfQuizType = CursorUtil.getColumnIndexOrThrow(_cursor, "quizType");
      final int _cursorIndexOfListCover = CursorUtil.getColumnIndexOrThrow(_cursor, "listCover");
      final int _cursorIndexOfErectCover = CursorUtil.getColumnIndexOrThrow(_cursor, "erectCover");
      final int _cursorIndexOfServiceContact = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceContact");
      final int _cursorIndexOfTotalLength = CursorUtil.getColumnIndexOrThrow(_cursor, "totalLength");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final CourseBean _result;
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpCover;
        _tmpCover = _cursor.getString(_cursorIndexOfCover);
        final String _tmpBrief;
        _tmpBrief = _cursor.getString(_cursorIndexOfBrief);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpQrPath;
        _tmpQrPath = _cursor.getString(_cursorIndexOfQrPath);
        final int _tmpTotalLesson;
        _tmpTotalLesson = _cursor.getInt(_cursorIndexOfTotalLesson);
        final int _tmpLessonCount;
        _tmpLessonCount = _cursor.getInt(_cursorIndexOfLessonCount);
        final String _tmpQuizType;
        _tmpQuizType = _cursor.getString(_cursorIndexOfQuizType);
        final String _tmpListCover;
        _tmpListCover = _cursor.getString(_cursorIndexOfListCover);
        final String _tmpErectCover;
        _tmpErectCover = _cursor.getString(_cursorIndexOfErectCover);
        final String _tmpServiceContact;
        _tmpServiceContact = _cursor.getString(_cursorIndexOfServiceContact);
        final long _tmpTotalLength;
        _tmpTotalLength = _cursor.getLong(_cursorIndexOfTotalLength);
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        _result = new CourseBean(_tmpId,_tmpName,_tmpCover,_tmpBrief,_tmpStatus,_tmpCreatedAt,_tmpCode,_tmpType,_tmpQrPath,_tmpTotalLesson,_tmpLessonCount,_tmpQuizType,_tmpListCover,_tmpErectCover,_tmpServiceContact,_tmpTotalLength,_tmpUuid);
      } else {
        // An id that matches nothing returns null rather than throwing, so callers must check the
        // result before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement goes back to the pool after the cursor closes, since it serves only this one
      // query.
      _statement.release();
    }
  }

  @Override
  public long getTotalLength(String courseId) {
    // SUM over the rows with this id; for a single course it is simply that course's totalLength.
    final String _sql = "SELECT sum(totalLength) from courses where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null courseId binds NULL, and id = NULL is never true, so it behaves like an unknown id.
    if (courseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final long _result;
      // An aggregate without GROUP BY always returns one row, so the 0L branch is reached only if
      // the cursor is empty. With no matching course, that one row holds NULL rather than a
      // number.
      if(_cursor.moveToFirst()) {
        // Column 0 is the only column, the SUM.
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released as in getCourse, once the single read is done.
      _statement.release();
    }
  }
}
