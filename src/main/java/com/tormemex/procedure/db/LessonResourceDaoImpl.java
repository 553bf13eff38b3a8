package com.tormemex.procedure.db;

import android.database.Cursor;

import androidx.g.a.f;
import androidx.lifecycle.LiveData;
import androidx.room.b.a_2;
import androidx.room.b.b;
import androidx.room.b_2;
import androidx.room.c;
import androidx.room.j;
import androidx.room.m;
import androidx.room.o;

import com.tormemex.procedure.model.LessonResourcesBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LessonResourceDaoImpl implements LessonResourceDao {
  private final j __db;

  private final c __insertionAdapterOfLessonResourcesBean;

  private final b_2 __updateAdapterOfLessonResourcesBean;

  private final o __preparedStmtOfDeleteAll;

  private final o __preparedStmtOfDeleteByCourseAndLesson;

  public LessonResourceDaoImpl(j __db) {
    this.__db = __db;
    this.__insertionAdapterOfLessonResourcesBean = new c<LessonResourcesBean>(__db) {
      @Override
      public String a() {
        return "INSERT OR REPLACE INTO `lesson_resources`(`name`,`netUrl`,`type`,`localUrl`,`lessonId`,`courseId`,`materialsIndex`,`totalLength`,`downloadStatus`,`remark`,`remarkOne`,`remarkTwo`,`remarkThree`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void a(f stmt, LessonResourcesBean value) {
        if (value.getName() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getName());
        }
        if (value.getNetUrl() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getNetUrl());
        }
        if (value.getType() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getType());
        }
        if (value.getLocalUrl() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getLocalUrl());
        }
        if (value.getLessonId() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getLessonId());
        }
        if (value.getCourseId() == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.getCourseId());
        }
        if (value.getMaterialsIndex() == null) {
          stmt.a(7);
        } else {
          stmt.a(7, value.getMaterialsIndex());
        }
        stmt.a(8, value.getTotalLength());
        if (value.getDownloadStatus() == null) {
          stmt.a(9);
        } else {
          stmt.a(9, value.getDownloadStatus());
        }
        if (value.getRemark() == null) {
          stmt.a(10);
        } else {
          stmt.a(10, value.getRemark());
        }
        if (value.getRemarkOne() == null) {
          stmt.a(11);
        } else {
          stmt.a(11, value.getRemarkOne());
        }
        if (value.getRemarkTwo() == null) {
          stmt.a(12);
        } else {
          stmt.a(12, value.getRemarkTwo());
        }
        if (value.getRemarkThree() == null) {
          stmt.a(13);
        } else {
          stmt.a(13, value.getRemarkThree());
        }
      }
    };
    this.__updateAdapterOfLessonResourcesBean = new b_2<LessonResourcesBean>(__db) {
      @Override
      public String a() {
        return "UPDATE OR ABORT `lesson_resources` SET `name` = ?,`netUrl` = ?,`type` = ?,`localUrl` = ?,`lessonId` = ?,`courseId` = ?,`materialsIndex` = ?,`totalLength` = ?,`downloadStatus` = ?,`remark` = ?,`remarkOne` = ?,`remarkTwo` = ?,`remarkThree` = ? WHERE `lessonId` = ? AND `courseId` = ? AND `materialsIndex` = ?";
      }

      @Override
      public void a(f stmt, LessonResourcesBean value) {
        if (value.getName() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getName());
        }
        if (value.getNetUrl() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getNetUrl());
        }
        if (value.getType() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getType());
        }
        if (value.getLocalUrl() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getLocalUrl());
        }
        if (value.getLessonId() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getLessonId());
        }
        if (value.getCourseId() == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.getCourseId());
        }
        if (value.getMaterialsIndex() == null) {
          stmt.a(7);
        } else {
          stmt.a(7, value.getMaterialsIndex());
        }
        stmt.a(8, value.getTotalLength());
        if (value.getDownloadStatus() == null) {
          stmt.a(9);
        } else {
          stmt.a(9, value.getDownloadStatus());
        }
        if (value.getRemark() == null) {
          stmt.a(10);
        } else {
          stmt.a(10, value.getRemark());
        }
        if (value.getRemarkOne() == null) {
          stmt.a(11);
        } else {
          stmt.a(11, value.getRemarkOne());
        }
        if (value.getRemarkTwo() == null) {
          stmt.a(12);
        } else {
          stmt.a(12, value.getRemarkTwo());
        }
        if (value.getRemarkThree() == null) {
          stmt.a(13);
        } else {
          stmt.a(13, value.getRemarkThree());
        }
        if (value.getLessonId() == null) {
          stmt.a(14);
        } else {
          stmt.a(14, value.getLessonId());
        }
        if (value.getCourseId() == null) {
          stmt.a(15);
        } else {
          stmt.a(15, value.getCourseId());
        }
        if (value.getMaterialsIndex() == null) {
          stmt.a(16);
        } else {
          stmt.a(16, value.getMaterialsIndex());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new o(__db) {
      @Override
      public String a() {
        final String _query = "DELETE FROM lesson_resources";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByCourseAndLesson = new o(__db) {
      @Override
      public String a() {
        final String _query = "DELETE FROM lesson_resources where courseId = ? and lessonId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(LessonResourcesBean resources) {
    __db.f();
    try {
      __insertionAdapterOfLessonResourcesBean.a(resources);
      __db.i();
    } finally {
      __db.g();
    }
  }

  @Override
  public LiveData<List<LessonResourcesBean>> getLessonResources(String courseId, String lessonId) {
    final String _sql = "SELECT * FROM lesson_resources where courseId = ? and lessonId = ?";
    final m _statement = m.a(_sql, 2);
    int _argIndex = 1;
    if (courseId == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, courseId);
    }
    _argIndex = 2;
    if (lessonId == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, lessonId);
    }
    return __db.j().a(new String[]{"lesson_resources"}, new Callable<List<LessonResourcesBean>>() {
      @Override
      public List<LessonResourcesBean> call() throws Exception {
        final Cursor _cursor = b.a(__db, _statement, false);
        try {
          final int _cursorIndexOfName = a_2.a(_cursor, "name");
          final int _cursorIndexOfNetUrl = a_2.a(_cursor, "netUrl");
          final int _cursorIndexOfType = a_2.a(_cursor, "type");
          final int _cursorIndexOfLocalUrl = a_2.a(_cursor, "localUrl");
          final int _cursorIndexOfLessonId = a_2.a(_cursor, "lessonId");
          final int _cursorIndexOfCourseId = a_2.a(_cursor, "courseId");
          final int _cursorIndexOfMaterialsIndex = a_2.a(_cursor, "materialsIndex");
          final int _cursorIndexOfTotalLength = a_2.a(_cursor, "totalLength");
          final int _cursorIndexOfDownloadStatus = a_2.a(_cursor, "downloadStatus");
          final int _cursorIndexOfRemark = a_2.a(_cursor, "remark");
          final int _cursorIndexOfRemarkOne = a_2.a(_cursor, "remarkOne");
          final int _cursorIndexOfRemarkTwo = a_2.a(_cursor, "remarkTwo");
          final int _cursorIndexOfRemarkThree = a_2.a(_cursor, "remarkThree");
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
        _statement.a();
      }
    });
  }

  @Override
  public List<LessonResourcesBean> queryLessonResources(String courseId, String lessonId) {
    final String _sql = "SELECT * FROM lesson_resources where courseId = ? and lessonId = ?";
    final m _statement = m.a(_sql, 2);
    int _argIndex = 1;
    if (courseId == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, courseId);
    }
    _argIndex = 2;
    if (lessonId == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, lessonId);
    }
    final Cursor _cursor = b.a(__db, _statement, false);
    try {
      final int _cursorIndexOfName = a_2.a(_cursor, "name");
      final int _cursorIndexOfNetUrl = a_2.a(_cursor, "netUrl");
      final int _cursorIndexOfType = a_2.a(_cursor, "type");
      final int _cursorIndexOfLocalUrl = a_2.a(_cursor, "localUrl");
      final int _cursorIndexOfLessonId = a_2.a(_cursor, "lessonId");
      final int _cursorIndexOfCourseId = a_2.a(_cursor, "courseId");
      final int _cursorIndexOfMaterialsIndex = a_2.a(_cursor, "materialsIndex");
      final int _cursorIndexOfTotalLength = a_2.a(_cursor, "totalLength");
      final int _cursorIndexOfDownloadStatus = a_2.a(_cursor, "downloadStatus");
      final int _cursorIndexOfRemark = a_2.a(_cursor, "remark");
      final int _cursorIndexOfRemarkOne = a_2.a(_cursor, "remarkOne");
      final int _cursorIndexOfRemarkTwo = a_2.a(_cursor, "remarkTwo");
      final int _cursorIndexOfRemarkThree = a_2.a(_cursor, "remarkThree");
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
        _item = new LessonResourcesBean(_tmpName,_tmpNetUrl,_tmpType,_tmpLocalUrl,_tmpLessonId,_tmpCourseId,_tmpMaterialsIndex,_tmpTotalLength,_tmpDownloadStatus,_tmpRemark,_tmpRemarkOne,_tmpRemarkTwo,_tmpRemarkThree);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.a();
    }
  }

  @Override
  public long getTotalLength(String courseId) {
    final String _sql = "SELECT sum(totalLength) from lesson_resources where courseId = ?";
    final m _statement = m.a(_sql, 1);
    int _argIndex = 1;
    if (courseId == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, courseId);
    }
    final Cursor _cursor = b.a(__db, _statement, false);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.a();
    }
  }
}
