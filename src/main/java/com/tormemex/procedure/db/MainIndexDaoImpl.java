package com.tormemex.procedure.db;

import android.database.Cursor;

import androidx.g.a.f;
import androidx.lifecycle.LiveData;
import androidx.room.b.a_2;
import androidx.room.b.b;
import androidx.room.c;
import androidx.room.j;
import androidx.room.m;

import com.tormemex.procedure.model.MainBean;
import com.tormemex.procedure.model.MainIndexBean;

import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MainIndexDaoImpl implements MainIndexDao {
  private final j __db;

  private final c __insertionAdapterOfMainIndexBean;

  private final MainBeanTypeConverter converter = new MainBeanTypeConverter();

  public MainIndexDaoImpl(j __db) {
    this.__db = __db;
    this.__insertionAdapterOfMainIndexBean = new c<MainIndexBean>(__db) {
      @Override
      public String a() {
        return "INSERT OR REPLACE INTO `mainIndex`(`id`,`mainBean`,`uuid`) VALUES (?,?,?)";
      }

      @Override
      public void a(f stmt, MainIndexBean value) {
        stmt.a(1, value.getId());

        final String _tmp = converter.toJson3(value.getMainBean());
        if (_tmp == null) {
          stmt.a(2);
        } else {
          stmt.a(2, _tmp);
        }
        if (value.getUuid() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getUuid());
        }
      }
    };
  }

  @Override
  public void insert(MainIndexBean mainBean) {
    __db.f();
    try {
      __insertionAdapterOfMainIndexBean.a(mainBean);
      __db.i();
    } finally {
      __db.g();
    }
  }

  @Override
  public LiveData<MainIndexBean> getMainIndex() {
    final String _sql = "SELECT * from mainIndex where id = 1";
    final m _statement = m.a(_sql, 0);
    return __db.j().a(new String[]{"mainIndex"}, new Callable<MainIndexBean>() {
      @Override
      public MainIndexBean call() throws Exception {
        final Cursor _cursor = b.a(__db, _statement, false);
        try {
          final int _cursorIndexOfId = a_2.a(_cursor, "id");
          final int _cursorIndexOfMainBean = a_2.a(_cursor, "mainBean");
          final int _cursorIndexOfUuid = a_2.a(_cursor, "uuid");
          final MainIndexBean _result;
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final MainBean _tmpMainBean;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfMainBean);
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
        _statement.a();
      }
    });
  }
}
