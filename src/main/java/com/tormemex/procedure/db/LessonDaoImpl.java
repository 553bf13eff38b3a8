/*
 * Stores LessonBean rows in a SQLite table named lessons through Room and reads them back by
 * course. Writes go through an insertion adapter and a deletion adapter, each wrapped in a
 * transaction. Reads bind the course id, and for one method the lesson id, into a pooled query on
 * the shared database, then map each cursor row field by field into a new LessonBean. The
 * lessonDetailBean column is turned to and from JSON by one converter that writes and reads share.
 * One read returns LiveData that re-runs its query whenever the lessons table changes; the other
 * reads run at once on the calling thread and return a list, one bean, a count or a sum.
 */
package com.tormemex.procedure.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tormemex.procedure.model.LessonBean;
import com.tormemex.procedure.model.LessonDetailBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each write and read below relies on the same 21-column layout of lessons, so the insert's column
 * list, its bind positions and the column names read back must change together.
 */
public final class LessonDaoImpl implements LessonDao {
  /**
   * Every adapter, shared statement, transaction and query in this class runs against this one
   * database handle.
   */
  private final RoomDatabase __db;

  /**
   * Compiles the INSERT OR REPLACE statement once and binds one LessonBean into it per insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLessonBean;

  /**
   * Deletes one row matched on both id and courseId, so a bean whose id matches but whose courseId
   * differs removes nothing.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLessonBean;

  /**
   * Reusable compiled statement that clears every row of lessons with no condition.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reusable compiled statement with one placeholder for the course whose lessons are removed.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByCourse;

  /**
   * A single instance serves both the write path (toJson) and all three read paths (fromJson), so
   * stored and parsed JSON use the same format.
   */
  private final LessonDetailTypeConverter __lessonDetailTypeConverter = new LessonDetailTypeConverter();

  /**
   * Builds all adapters and shared statements up front against the given database; their SQL text
   * is only supplied through createQuery and is not run here.
   */
  public LessonDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLessonBean = new EntityInsertionAdapter<LessonBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that hits a uniqueness conflict is replaced rather than causing
        // the insert to fail. The 21 placeholders map in order to the column list, so placeholder
        // 1 is id and placeholder 19 is lessonDetailBean.
        return "INSERT OR REPLACE INTO `lessons`(`id`,`courseId`,`name`,`cover`,`type`,`liveStatus`,`startAt`,`updatedAt`,`isFree`,`sort`,`playbackDone`,`hasQuiz`,`videoTime`,`finishRate`,`quizFin`,`lock`,`liveType`,`totalLength`,`lessonDetailBean`,`isSelect`,`downloadStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 21 in column-list order. Each nullable String binds SQL NULL when
      // null, because bindString does not take a null value.
      @Override
      public void bind(SupportSQLiteStatement stmt, LessonBean value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getCourseId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCourseId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getCover() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCover());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        if (value.getLiveStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLiveStatus());
        }
        if (value.getStartAt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStartAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUpdatedAt());
        }
        // Numeric fields are bound as integers with no null check, since their getters feed
        // bindLong directly.
        stmt.bindLong(9, value.isFree());
        stmt.bindLong(10, value.getSort());
        stmt.bindLong(11, value.getPlaybackDone());
        stmt.bindLong(12, value.getHasQuiz());
        stmt.bindLong(13, value.getVideoTime());
        stmt.bindLong(14, value.getFinishRate());
        stmt.bindLong(15, value.getQuizFin());
        final int _tmp;
        // SQLite has no boolean type, so lock is stored as 1 for true and 0 for false; the readers
        // turn any nonzero value back into true.
        _tmp = value.getLock() ? 1 : 0;
        stmt.bindLong(16, _tmp);
        if (value.getLiveType() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getLiveType());
        }
        // totalLength is the column that sumTotalLength adds up per course.
        stmt.bindLong(18, value.getTotalLength());
        final String _tmp_1;
        // The nested detail object is stored as one JSON string; when the converter returns null
        // the column holds NULL instead.
        _tmp_1 = __lessonDetailTypeConverter.toJson(value.getLessonDetailBean());
        if (_tmp_1 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_1);
        }
        final int _tmp_2;
        // isSelect uses the same 1/0 encoding as lock.
        _tmp_2 = value.isSelect() ? 1 : 0;
        stmt.bindLong(20, _tmp_2);
        // downloadStatus is the final placeholder, 21, matching the last name in the column list.
        if (value.getDownloadStatus() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getDownloadStatus());
        }
      }
    };
    this.__deletionAdapterOfLessonBean = new EntityDeletionOrUpdateAdapter<LessonBean>(__db) {
      @Override
      public String createQuery() {
        // Both key values must be equal; with a null id or courseId the comparison against NULL is
        // never true, so no row is deleted.
        return "DELETE FROM `lessons` WHERE `id` = ? AND `courseId` = ?";
      }

      // Binds only the two values the WHERE clause needs: id first, then courseId.
      @Override
      public void bind(SupportSQLiteStatement stmt, LessonBean value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getCourseId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCourseId());
        }
      }
    };
    // Clears the whole table in one statement, with no placeholder to bind.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lessons";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByCourse = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With a null bound here no row would match, because courseId = NULL never evaluates to
        // true in SQL.
        final String _query = "DELETE FROM lessons where courseId = ?";
        return _query;
      }
    };
  }

  /**
   * If the adapter throws, endTransaction runs without the success mark and the insert is rolled
   * back.
   */
  @Override
  public void insert(final LessonBean lesson) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLessonBean.insert(lesson);
      // Must come after the insert and before endTransaction; without it, endTransaction rolls the
      // write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Uses the same begin, mark-success, end pattern as insert. handle runs the DELETE for this one
   * bean.
   */
  @Override
  public void delete(final LessonBean lesson) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfLessonBean.handle(lesson);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns LiveData rather than a list; the query runs when the LiveData is observed and again
   * each time the lessons table is invalidated, with rows ordered by sort from lowest to highest.
   */
  @Override
  public LiveData<List<LessonBean>> getLiveLessonsByCourse(String courseId) {
    final String _sql = "SELECT * FROM lessons where courseId = ? order by sort ASC";
    // Takes a statement for one argument from Room's pool. It is not released in this method
    // because the same bound statement is run on every re-evaluation.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null courseId is bound as NULL, which matches no row, so observers receive an empty list.
    if (courseId == null) {
      _statement.bindNull(_argIndex);;
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    // Naming lessons here ties re-runs to writes on that table only; a query that read other
    // tables would need them listed too.
    return __db.getInvalidationTracker().createLiveData(new String[]{"lessons"}, new Callable<List<LessonBean>>() {
      @Override
      public List<LessonBean> call() throws Exception {
        // Runs the bound query synchronously inside the LiveData's callable; the cursor is closed
        // in the finally block even if mapping a row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column positions are looked up by name once, before the loop, and reused for every
          // row; a missing column throws instead of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfLiveStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStatus");
          final int _cursorIndexOfStartAt = CursorUtil.getColumnIndexOrThrow(_cursor, "startAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfPlaybackDone = CursorUtil.getColumnIndexOrThrow(_cursor, "playbackDone");
          final int _cursorIndexOfHasQuiz = CursorUtil.getColumnIndexOrThrow(_cursor, "hasQuiz");
          final int _cursorIndexOfVideoTime = CursorUtil.getColumnIndexOrThrow(_cursor, "videoTime");
          final int _cursorIndexOfFinishRate = CursorUtil.getColumnIndexOrThrow(_cursor, "finishRate");
          final int _cursorIndexOfQuizFin = CursorUtil.getColumnIndexOrThrow(_cursor, "quizFin");
          final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
          final int _cursorIndexOfLiveType = CursorUtil.getColumnIndexOrThrow(_cursor, "liveType");
          final int _cursorIndexOfTotalLength = CursorUtil.getColumnIndexOrThrow(_cursor, "totalLength");
          final int _cursorIndexOfLessonDetailBean = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonDetailBean");
          final int _cursorIndexOfIsSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelect");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
          // Pre-sizes the list to the row count. A course with no lessons yields an empty list,
          // not null.
          final List<LessonBean> _result = new ArrayList<LessonBean>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LessonBean _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpCourseId;
            _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpCover;
            _tmpCover = _cursor.getString(_cursorIndexOfCover);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpLiveStatus;
            _tmpLiveStatus = _cursor.getString(_cursorIndexOfLiveStatus);
            final String _tmpStartAt;
            _tmpStartAt = _cursor.getString(_cursorIndexOfStartAt);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            final int _tmpIsFree;
            _tmpIsFree = _cursor.getInt(_cursorIndexOfIsFree);
            final int _tmpSort;
            _tmpSort = _cursor.getInt(_cursorIndexOfSort);
            final int _tmpPlaybackDone;
            _tmpPlaybackDone = _cursor.getInt(_cursorIndexOfPlaybackDone);
            final int _tmpHasQuiz;
            _tmpHasQuiz = _cursor.getInt(_cursorIndexOfHasQuiz);
            final int _tmpVideoTime;
            _tmpVideoTime = _cursor.getInt(_cursorIndexOfVideoTime);
            final int _tmpFinishRate;
            _tmpFinishRate = _cursor.getInt(_cursorIndexOfFinishRate);
            final int _tmpQuizFin;
            _tmpQuizFin = _cursor.getInt(_cursorIndexOfQuizFin);
            final boolean _tmpLock;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfLock);
            // Turns the stored integer back into a boolean, so 1 or any other nonzero value reads
            // as true.
            _tmpLock = _tmp != 0;
            final String _tmpLiveType;
            _tmpLiveType = _cursor.getString(_cursorIndexOfLiveType);
            final long _tmpTotalLength;
            _tmpTotalLength = _cursor.getLong(_cursorIndexOfTotalLength);
            final LessonDetailBean _tmpLessonDetailBean;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfLessonDetailBean);
            // Parses the stored JSON back into a LessonDetailBean. The string passed in is null
            // when the column holds NULL.
            _tmpLessonDetailBean = __lessonDetailTypeConverter.fromJson(_tmp_1);
            final boolean _tmpIsSelect;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSelect);
            _tmpIsSelect = _tmp_2 != 0;
            final String _tmpDownloadStatus;
            _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
            // Builds each bean through its constructor, in the same field order as the insert's
            // column list.
            _item = new LessonBean(_tmpId,_tmpCourseId,_tmpName,_tmpCover,_tmpType,_tmpLiveStatus,_tmpStartAt,_tmpUpdatedAt,_tmpIsFree,_tmpSort,_tmpPlaybackDone,_tmpHasQuiz,_tmpVideoTime,_tmpFinishRate,_tmpQuizFin,_tmpLock,_tmpLiveType,_tmpTotalLength,_tmpLessonDetailBean,_tmpIsSelect,_tmpDownloadStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is returned only when this callable is garbage collected, so it stays
      // bound for every re-run while the LiveData is alive.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same query and row mapping as the LiveData reader, but run once on the calling thread, which
   * must be allowed to do database work.
   */
  @Override
  public List<LessonBean> getLessonsByCourse(String courseId) {
    final String _sql = "SELECT * FROM lessons where courseId = ? order by sort ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (courseId == null) {
      _statement.bindNull(_argIndex);;
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    // Runs the query immediately; the finally block closes the cursor and then returns the
    // statement to the pool.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfLiveStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStatus");
      final int _cursorIndexOfStartAt = CursorUtil.getColumnIndexOrThrow(_cursor, "startAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfPlaybackDone = CursorUtil.getColumnIndexOrThrow(_cursor, "playbackDone");
      final int _cursorIndexOfHasQuiz = CursorUtil.getColumnIndexOrThrow(_cursor, "hasQuiz");
      final int _cursorIndexOfVideoTime = CursorUtil.getColumnIndexOrThrow(_cursor, "videoTime");
      final int _cursorIndexOfFinishRate = CursorUtil.getColumnIndexOrThrow(_cursor, "finishRate");
      final int _cursorIndexOfQuizFin = CursorUtil.getColumnIndexOrThrow(_cursor, "quizFin");
      final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
      final int _cursorIndexOfLiveType = CursorUtil.getColumnIndexOrThrow(_cursor, "liveType");
      final int _cursorIndexOfTotalLength = CursorUtil.getColumnIndexOrThrow(_cursor, "totalLength");
      final int _cursorIndexOfLessonDetailBean = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonDetailBean");
      final int _cursorIndexOfIsSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelect");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      // An unknown or null course gives an empty list rather than null.
      final List<LessonBean> _result = new ArrayList<LessonBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LessonBean _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpCourseId;
        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpCover;
        _tmpCover = _cursor.getString(_cursorIndexOfCover);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpLiveStatus;
        _tmpLiveStatus = _cursor.getString(_cursorIndexOfLiveStatus);
        final String _tmpStartAt;
        _tmpStartAt = _cursor.getString(_cursorIndexOfStartAt);
        final String _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        final int _tmpIsFree;
        _tmpIsFree = _cursor.getInt(_cursorIndexOfIsFree);
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final int _tmpPlaybackDone;
        _tmpPlaybackDone = _cursor.getInt(_cursorIndexOfPlaybackDone);
        final int _tmpHasQuiz;
        _tmpHasQuiz = _cursor.getInt(_cursorIndexOfHasQuiz);
        final int _tmpVideoTime;
        _tmpVideoTime = _cursor.getInt(_cursorIndexOfVideoTime);
        final int _tmpFinishRate;
        _tmpFinishRate = _cursor.getInt(_cursorIndexOfFinishRate);
        final int _tmpQuizFin;
        _tmpQuizFin = _cursor.getInt(_cursorIndexOfQuizFin);
        final boolean _tmpLock;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLock);
        _tmpLock = _tmp != 0;
        final String _tmpLiveType;
        _tmpLiveType = _cursor.getString(_cursorIndexOfLiveType);
        final long _tmpTotalLength;
        _tmpTotalLength = _cursor.getLong(_cursorIndexOfTotalLength);
        final LessonDetailBean _tmpLessonDetailBean;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfLessonDetailBean);
        _tmpLessonDetailBean = __lessonDetailTypeConverter.fromJson(_tmp_1);
        final boolean _tmpIsSelect;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSelect);
        _tmpIsSelect = _tmp_2 != 0;
        final String _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
        _item = new LessonBean(_tmpId,_tmpCourseId,_tmpName,_tmpCover,_tmpType,_tmpLiveStatus,_tmpStartAt,_tmpUpdatedAt,_tmpIsFree,_tmpSort,_tmpPlaybackDone,_tmpHasQuiz,_tmpVideoTime,_tmpFinishRate,_tmpQuizFin,_tmpLock,_tmpLiveType,_tmpTotalLength,_tmpLessonDetailBean,_tmpIsSelect,_tmpDownloadStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, so the pooled statement is not
      // reused while its results are still open.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one lesson by both course and lesson id. It returns null when no row matches,
   * including when either argument is null.
   */
  @Override
  public LessonBean getLesson(String courseId, String lessonId) {
    final String _sql = "SELECT * FROM lessons where courseId = ? and id = ?";
    // Two placeholders: the first is courseId and the second is id, in the order they appear in
    // the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (courseId == null) {
      _statement.bindNull(_argIndex);;
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    // Moves to the second placeholder for the lesson id.
    _argIndex = 2;
    if (lessonId == null) {
      _statement.bindNull(_argIndex);;
    } else {
      _statement.bindString(_argIndex, lessonId);
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfLiveStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStatus");
      final int _cursorIndexOfStartAt = CursorUtil.getColumnIndexOrThrow(_cursor, "startAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfPlaybackDone = CursorUtil.getColumnIndexOrThrow(_cursor, "playbackDone");
      final int _cursorIndexOfHasQuiz = CursorUtil.getColumnIndexOrThrow(_cursor, "hasQuiz");
      final int _cursorIndexOfVideoTime = CursorUtil.getColumnIndexOrThrow(_cursor, "videoTime");
      final int _cursorIndexOfFinishRate = CursorUtil.getColumnIndexOrThrow(_cursor, "finishRate");
      final int _cursorIndexOfQuizFin = CursorUtil.getColumnIndexOrThrow(_cursor, "quizFin");
      final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
      final int _cursorIndexOfLiveType = CursorUtil.getColumnIndexOrThrow(_cursor, "liveType");
      final int _cursorIndexOfTotalLength = CursorUtil.getColumnIndexOrThrow(_cursor, "totalLength");
      final int _cursorIndexOfLessonDetailBean = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonDetailBean");
      final int _cursorIndexOfIsSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelect");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final LessonBean _result;
      // Only the first row the cursor yields is mapped; any further matching rows are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpCourseId;
        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpCover;
        _tmpCover = _cursor.getString(_cursorIndexOfCover);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpLiveStatus;
        _tmpLiveStatus = _cursor.getString(_cursorIndexOfLiveStatus);
        final String _tmpStartAt;
        _tmpStartAt = _cursor.getString(_cursorIndexOfStartAt);
        final String _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        final int _tmpIsFree;
        _tmpIsFree = _cursor.getInt(_cursorIndexOfIsFree);
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final int _tmpPlaybackDone;
        _tmpPlaybackDone = _cursor.getInt(_cursorIndexOfPlaybackDone);
        final int _tmpHasQuiz;
        _tmpHasQuiz = _cursor.getInt(_cursorIndexOfHasQuiz);
        final int _tmpVideoTime;
        _tmpVideoTime = _cursor.getInt(_cursorIndexOfVideoTime);
        final int _tmpFinishRate;
        _tmpFinishRate = _cursor.getInt(_cursorIndexOfFinishRate);
        final int _tmpQuizFin;
        _tmpQuizFin = _cursor.getInt(_cursorIndexOfQuizFin);
        final boolean _tmpLock;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLock);
        _tmpLock = _tmp != 0;
        final String _tmpLiveType;
        _tmpLiveType = _cursor.getString(_cursorIndexOfLiveType);
        final long _tmpTotalLength;
        _tmpTotalLength = _cursor.getLong(_cursorIndexOfTotalLength);
        final LessonDetailBean _tmpLessonDetailBean;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfLessonDetailBean);
        _tmpLessonDetailBean = __lessonDetailTypeConverter.fromJson(_tmp_1);
        final boolean _tmpIsSelect;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSelect);
        _tmpIsSelect = _tmp_2 != 0;
        final String _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
        _result = new LessonBean(_tmpId,_tmpCourseId,_tmpName,_tmpCover,_tmpType,_tmpLiveStatus,_tmpStartAt,_tmpUpdatedAt,_tmpIsFree,_tmpSort,_tmpPlaybackDone,_tmpHasQuiz,_tmpVideoTime,_tmpFinishRate,_tmpQuizFin,_tmpLock,_tmpLiveType,_tmpTotalLength,_tmpLessonDetailBean,_tmpIsSelect,_tmpDownloadStatus);
      } else {
        // No matching row, so the caller gets null and must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the lessons stored for one course. A null courseId matches nothing, so the count is 0.
   */
  @Override
  public long countByCourse(String courseId) {
    final String _sql = "SELECT count(*) FROM lessons where courseId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (courseId == null) {
      _statement.bindNull(_argIndex);;
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final long _result;
      // An aggregate with no GROUP BY always returns exactly one row, so the value comes from
      // column 0 of that row. For example, a course with three stored lessons gives 3.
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

  /**
   * Adds up totalLength over the course's rows. For example, rows with 120 and 300 give 420.
   */
  @Override
  public long sumTotalLength(String courseId) {
    // sum over zero matching rows gives SQL NULL, not 0, so an empty course depends on how getLong
    // reads a NULL value.
    final String _sql = "SELECT sum(totalLength) from lessons where courseId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (courseId == null) {
      _statement.bindNull(_argIndex);;
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final long _result;
      // The single aggregate row is read from column 0 as a long; the else branch returns 0 when
      // the cursor has no row.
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
