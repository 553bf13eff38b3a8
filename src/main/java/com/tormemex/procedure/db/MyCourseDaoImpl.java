package com.tormemex.procedure.db;

import android.database.Cursor;

import androidx.g.a.f;
import androidx.lifecycle.LiveData;
import androidx.room.b.a_2;
import androidx.room.b.b;
import androidx.room.c;
import androidx.room.j;
import androidx.room.m;
import androidx.room.o;

import com.tormemex.procedure.model.MyCourseBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MyCourseDaoImpl implements MyCourseDao {
  private final j __db;

  private final c __insertionAdapterOfMyCourseBean;

  private final o __preparedStmtOfDeleteAll;

  public MyCourseDaoImpl(j __db) {
    this.__db = __db;
    this.__insertionAdapterOfMyCourseBean = new c<MyCourseBean>(__db) {
      @Override
      public String a() {
        return "INSERT OR REPLACE INTO `myCourse`(`id`,`name`,`cover`,`totalLesson`,`listCover`,`erectCover`,`expiredAt`,`status`,`type`,`finishRate`,`quizType`,`userCount`,`lessonCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void a(f stmt, MyCourseBean value) {
        stmt.a(1, value.getId());
        if (value.getName() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getName());
        }
        if (value.getCover() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getCover());
        }
        stmt.a(4, value.getTotalLesson());
        if (value.getListCover() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getListCover());
        }
        if (value.getErectCover() == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.getErectCover());
        }
        if (value.getExpiredAt() == null) {
          stmt.a(7);
        } else {
          stmt.a(7, value.getExpiredAt());
        }
        if (value.getStatus() == null) {
          stmt.a(8);
        } else {
          stmt.a(8, value.getStatus());
        }
        if (value.getType() == null) {
          stmt.a(9);
        } else {
          stmt.a(9, value.getType());
        }
        stmt.a(10, value.getFinishRate());
        if (value.getQuizType() == null) {
          stmt.a(11);
        } else {
          stmt.a(11, value.getQuizType());
        }
        stmt.a(12, value.getUserCount());
        stmt.a(13, value.getLessonCount());
      }
    };
    this.__preparedStmtOfDeleteAll = new o(__db) {
      @Override
      public String a() {
        final String _query = "DELETE FROM myCourse";
        return _query;
      }
    };
  }

  @Override
  public void insert(List<MyCourseBean> course) {
    __db.f();
    try {
      __insertionAdapterOfMyCourseBean.a(course);
      __db.i();
    } finally {
      __db.g();
    }
  }

  @Override
  public LiveData<List<MyCourseBean>> getMyCourses() {
    final String _sql = "SELECT * from myCourse";
    final m _statement = m.a(_sql, 0);
    return __db.j().a(new String[]{"myCourse"}, new Callable<List<MyCourseBean>>() {
      @Override
      public List<MyCourseBean> call() throws Exception {
        final Cursor _cursor = b.a(__db, _statement, false);
        try {
          final int _cursorIndexOfId = a_2.a(_cursor, "id");
          final int _cursorIndexOfName = a_2.a(_cursor, "name");
          final int _cursorIndexOfCover = a_2.a(_cursor, "cover");
          final int _cursorIndexOfTotalLesson = a_2.a(_cursor, "totalLesson");
          final int _cursorIndexOfListCover = a_2.a(_cursor, "listCover");
          final int _cursorIndexOfErectCover = a_2.a(_cursor, "erectCover");
          final int _cursorIndexOfExpiredAt = a_2.a(_cursor, "expiredAt");
          final int _cursorIndexOfStatus = a_2.a(_cursor, "status");
          final int _cursorIndexOfType = a_2.a(_cursor, "type");
          final int _cursorIndexOfFinishRate = a_2.a(_cursor, "finishRate");
          final int _cursorIndexOfQuizType = a_2.a(_cursor, "quizType");
          final int _cursorIndexOfUserCount = a_2.a(_cursor, "userCount");
          final int _cursorIndexOfLessonCount = a_2.a(_cursor, "lessonCount");
          final List<MyCourseBean> _result = new ArrayList<MyCourseBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MyCourseBean _item;
            _item = new MyCourseBean();
            final int _tmpId;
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
        _statement.a();
      }
    });
  }
}
