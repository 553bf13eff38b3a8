/*
 * Defines the concrete Room database over six tables: courses, lessons, lesson_resources,
 * mainIndex, homeCategories and myCourse. createOpenHelper wires a RoomOpenHelper delegate that
 * builds the schema on a fresh file, turns on foreign keys each time a connection opens, and
 * checks every table against its expected columns, keys and indices. createInvalidationTracker
 * watches the same six tables so that writes made through the DAOs reach observers. The DAO
 * accessors each build their implementation lazily, once per database instance, and pass this
 * database in. clearAllTables empties every table in one transaction and then compacts the file.
 */
package com.tormemex.procedure.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppRoomDatabase_Impl extends AppRoomDatabase {
  /**
   * Each DAO field is volatile so that the unlocked first read in its accessor sees a fully built
   * instance published by another thread; each stays null until its accessor is first called.
   */
  private volatile CourseDao courseDao;

  private volatile LessonDao lessonDao;

  private volatile LessonResourceDao lessonResourcesDao;

  private volatile MainIndexDao mainIndexDao;

  private volatile HomeCategoriesDao homeCategoriesDao;

  private volatile MyCourseDao myCourseDao;

  // Builds the open helper that creates, opens and validates the schema
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 3 passed to the delegate is the schema version. The first hash string is the same value
    // that createAllTables writes into room_master_table, and RoomOpenHelper compares it with the
    // stored row to detect a schema mismatch.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      // Creates all tables
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // courses is keyed by its text id alone; none of its INTEGER NOT NULL columns has a
        // default, so an insert must supply a value for each of them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `courses` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `cover` TEXT NOT NULL, `brief` TEXT, `status` TEXT NOT NULL, `createdAt` TEXT NOT NULL, `code` TEXT NOT NULL, `type` TEXT NOT NULL, `qrPath` TEXT, `totalLesson` INTEGER NOT NULL, `lessonCount` INTEGER NOT NULL, `quizType` TEXT, `listCover` TEXT, `erectCover` TEXT, `serviceContact` TEXT, `totalLength` INTEGER NOT NULL, `uuid` TEXT, PRIMARY KEY(`id`))");
        // lessons uses the composite key (id, courseId), so the same lesson id may appear under
        // different courses. Deleting a course removes its lessons through ON DELETE CASCADE,
        // which SQLite applies only while foreign_keys is ON, as onOpen sets it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lessons` (`id` TEXT NOT NULL, `courseId` TEXT NOT NULL, `name` TEXT NOT NULL, `cover` TEXT NOT NULL, `type` TEXT, `liveStatus` TEXT NOT NULL, `startAt` TEXT, `updatedAt` TEXT, `isFree` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `playbackDone` INTEGER NOT NULL, `hasQuiz` INTEGER NOT NULL, `videoTime` INTEGER NOT NULL, `finishRate` INTEGER NOT NULL, `quizFin` INTEGER NOT NULL, `lock` INTEGER NOT NULL, `liveType` TEXT, `totalLength` INTEGER NOT NULL, `lessonDetailBean` TEXT, `isSelect` INTEGER NOT NULL, `downloadStatus` TEXT NOT NULL, PRIMARY KEY(`id`, `courseId`), FOREIGN KEY(`courseId`) REFERENCES `courses`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The courseId index lets the foreign key check and the cascade find a course's lessons
        // without scanning the whole table; validateMigration expects exactly this index name.
        _db.execSQL("CREATE  INDEX `index_lessons_courseId` ON `lessons` (`courseId`)");
        // A resource is keyed by (lessonId, courseId, materialsIndex) and points at lessons
        // through the pair (courseId, id), which is the lessons primary key. For example, deleting
        // course c1 cascades to lesson (x, c1), and that cascades to every resource (x, c1, any
        // materialsIndex).
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lesson_resources` (`name` TEXT NOT NULL, `netUrl` TEXT NOT NULL, `type` TEXT NOT NULL, `localUrl` TEXT NOT NULL, `lessonId` TEXT NOT NULL, `courseId` TEXT NOT NULL, `materialsIndex` TEXT NOT NULL, `totalLength` INTEGER NOT NULL, `downloadStatus` TEXT NOT NULL, `remark` TEXT NOT NULL, `remarkOne` TEXT NOT NULL, `remarkTwo` TEXT NOT NULL, `remarkThree` TEXT NOT NULL, PRIMARY KEY(`lessonId`, `courseId`, `materialsIndex`), FOREIGN KEY(`courseId`, `lessonId`) REFERENCES `lessons`(`courseId`, `id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_lesson_resources_courseId_lessonId` ON `lesson_resources` (`courseId`, `lessonId`)");
        // mainIndex is keyed by an integer id; uuid must be present, while mainBean may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mainIndex` (`id` INTEGER NOT NULL, `mainBean` TEXT, `uuid` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // homeCategories uses sort rather than id as its primary key, so two rows with the same
        // sort value collide, while repeated id values are accepted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `homeCategories` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `iconUrl` TEXT NOT NULL, `sort` INTEGER NOT NULL, `createdAt` TEXT NOT NULL, `orgId` TEXT, PRIMARY KEY(`sort`))");
        // myCourse has its own integer id and no foreign key, so deleting rows from courses leaves
        // it untouched.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `myCourse` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `cover` TEXT NOT NULL, `totalLesson` INTEGER NOT NULL, `listCover` TEXT, `erectCover` TEXT, `expiredAt` TEXT, `status` TEXT NOT NULL, `type` TEXT NOT NULL, `finishRate` INTEGER NOT NULL, `quizType` TEXT NOT NULL, `userCount` INTEGER NOT NULL, `lessonCount` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id combined with INSERT OR REPLACE keeps this table at a single row that is
        // overwritten rather than duplicated if creation runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"027fcbd2d44b05815861465b535fcfdc\")");
      }

      // Drops all tables
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS turns each drop into a no-op for a missing table, so the sequence also works
        // on a partly built file; room_master_table is not dropped here.
        _db.execSQL("DROP TABLE IF EXISTS `courses`");
        _db.execSQL("DROP TABLE IF EXISTS `lessons`");
        _db.execSQL("DROP TABLE IF EXISTS `lesson_resources`");
        _db.execSQL("DROP TABLE IF EXISTS `mainIndex`");
        _db.execSQL("DROP TABLE IF EXISTS `homeCategories`");
        _db.execSQL("DROP TABLE IF EXISTS `myCourse`");
      }

      // Notifies the registered callbacks that the database was created
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // The callback list is checked for null before iterating; each callback runs in list order
        // and receives the same database.
        if (AppRoomDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppRoomDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Keeps the opened database, enables foreign keys and notifies the callbacks
      @Override
      protected void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before anything else runs, so the tracker set up below and any
        // later queries work on this connection.
        AppRoomDatabase_Impl.this.mDatabase = _db;
        // SQLite starts every connection with foreign key enforcement off, so it has to be turned
        // on at each open. Without it the CASCADE clauses and parent checks on lessons and
        // lesson_resources would be ignored.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection so that DAO writes can notify observers of
        // the tables listed in createInvalidationTracker.
        AppRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppRoomDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppRoomDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before a migration
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any full-text search sync triggers before the migration steps run; this schema
        // declares no full-text tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks that every table matches the expected schema
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected TableInfo for each table and compares it with what the file actually
        // holds, throwing at the first mismatch. A migration that leaves a wrong schema therefore
        // fails when the database opens rather than at the first query. The Column arguments are
        // the name, the SQL type, a not-null flag, and the position in the primary key, where 0
        // means the column is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsCourses = new HashMap<String, TableInfo.Column>(17);
        _columnsCourses.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsCourses.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsCourses.put("cover", new TableInfo.Column("cover", "TEXT", true, 0));
        _columnsCourses.put("brief", new TableInfo.Column("brief", "TEXT", false, 0));
        _columnsCourses.put("status", new TableInfo.Column("status", "TEXT", true, 0));
        _columnsCourses.put("createdAt", new TableInfo.Column("createdAt", "TEXT", true, 0));
        _columnsCourses.put("code", new TableInfo.Column("code", "TEXT", true, 0));
        _columnsCourses.put("type", new TableInfo.Column("type", "TEXT", true, 0));
        _columnsCourses.put("qrPath", new TableInfo.Column("qrPath", "TEXT", false, 0));
        _columnsCourses.put("totalLesson", new TableInfo.Column("totalLesson", "INTEGER", true, 0));
        _columnsCourses.put("lessonCount", new TableInfo.Column("lessonCount", "INTEGER", true, 0));
        _columnsCourses.put("quizType", new TableInfo.Column("quizType", "TEXT", false, 0));
        _columnsCourses.put("listCover", new TableInfo.Column("listCover", "TEXT", false, 0));
        _columnsCourses.put("erectCover", new TableInfo.Column("erectCover", "TEXT", false, 0));
        _columnsCourses.put("serviceContact", new TableInfo.Column("serviceContact", "TEXT", false, 0));
        _columnsCourses.put("totalLength", new TableInfo.Column("totalLength", "INTEGER", true, 0));
        _columnsCourses.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCourses = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCourses = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCourses = new TableInfo("courses", _columnsCourses, _foreignKeysCourses, _indicesCourses);
        // TableInfo.read loads the columns, foreign keys and indices of the live table; equals
        // must match all of them, nullability included, for the check to pass.
        final TableInfo _existingCourses = TableInfo.read(_db, "courses");
        if (! _infoCourses.equals(_existingCourses)) {
          // The message prints both the expected and the found structure, so the difference can be
          // read straight from the crash.
          throw new IllegalStateException("Migration didn't properly handle courses(com.tormemex.procedure.model.CourseBean).\n"
                  + " Expected:\n" + _infoCourses + "\n"
                  + " Found:\n" + _existingCourses);
        }
        // id has key position 1 and courseId has position 2, matching PRIMARY KEY(id, courseId);
        // swapping the two numbers would make the comparison fail.
        final HashMap<String, TableInfo.Column> _columnsLessons = new HashMap<String, TableInfo.Column>(21);
        _columnsLessons.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsLessons.put("courseId", new TableInfo.Column("courseId", "TEXT", true, 2));
        _columnsLessons.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsLessons.put("cover", new TableInfo.Column("cover", "TEXT", true, 0));
        _columnsLessons.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsLessons.put("liveStatus", new TableInfo.Column("liveStatus", "TEXT", true, 0));
        _columnsLessons.put("startAt", new TableInfo.Column("startAt", "TEXT", false, 0));
        _columnsLessons.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0));
        _columnsLessons.put("isFree", new TableInfo.Column("isFree", "INTEGER", true, 0));
        _columnsLessons.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0));
        _columnsLessons.put("playbackDone", new TableInfo.Column("playbackDone", "INTEGER", true, 0));
        _columnsLessons.put("hasQuiz", new TableInfo.Column("hasQuiz", "INTEGER", true, 0));
        _columnsLessons.put("videoTime", new TableInfo.Column("videoTime", "INTEGER", true, 0));
        _columnsLessons.put("finishRate", new TableInfo.Column("finishRate", "INTEGER", true, 0));
        _columnsLessons.put("quizFin", new TableInfo.Column("quizFin", "INTEGER", true, 0));
        _columnsLessons.put("lock", new TableInfo.Column("lock", "INTEGER", true, 0));
        _columnsLessons.put("liveType", new TableInfo.Column("liveType", "TEXT", false, 0));
        _columnsLessons.put("totalLength", new TableInfo.Column("totalLength", "INTEGER", true, 0));
        _columnsLessons.put("lessonDetailBean", new TableInfo.Column("lessonDetailBean", "TEXT", false, 0));
        _columnsLessons.put("isSelect", new TableInfo.Column("isSelect", "INTEGER", true, 0));
        _columnsLessons.put("downloadStatus", new TableInfo.Column("downloadStatus", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLessons = new HashSet<TableInfo.ForeignKey>(1);
        // The ForeignKey arguments are the referenced table, the on-delete action, the on-update
        // action, the local columns and the referenced columns. Here courseId points at courses.id
        // with CASCADE on delete and NO ACTION on update, exactly as declared in CREATE.
        _foreignKeysLessons.add(new TableInfo.ForeignKey("courses", "CASCADE", "NO ACTION",Arrays.asList("courseId"),Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesLessons = new HashSet<TableInfo.Index>(1);
        // false marks the index as non-unique, matching the plain CREATE INDEX statement.
        _indicesLessons.add(new TableInfo.Index("index_lessons_courseId", false, Arrays.asList("courseId")));
        final TableInfo _infoLessons = new TableInfo("lessons", _columnsLessons, _foreignKeysLessons, _indicesLessons);
        final TableInfo _existingLessons = TableInfo.read(_db, "lessons");
        if (! _infoLessons.equals(_existingLessons)) {
          throw new IllegalStateException("Migration didn't properly handle lessons(com.tormemex.procedure.model.LessonBean).\n"
                  + " Expected:\n" + _infoLessons + "\n"
                  + " Found:\n" + _existingLessons);
        }
        // Key positions 1, 2 and 3 on lessonId, courseId and materialsIndex follow the order of
        // PRIMARY KEY(lessonId, courseId, materialsIndex).
        final HashMap<String, TableInfo.Column> _columnsLessonResources = new HashMap<String, TableInfo.Column>(13);
        _columnsLessonResources.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsLessonResources.put("netUrl", new TableInfo.Column("netUrl", "TEXT", true, 0));
        _columnsLessonResources.put("type", new TableInfo.Column("type", "TEXT", true, 0));
        _columnsLessonResources.put("localUrl", new TableInfo.Column("localUrl", "TEXT", true, 0));
        _columnsLessonResources.put("lessonId", new TableInfo.Column("lessonId", "TEXT", true, 1));
        _columnsLessonResources.put("courseId", new TableInfo.Column("courseId", "TEXT", true, 2));
        _columnsLessonResources.put("materialsIndex", new TableInfo.Column("materialsIndex", "TEXT", true, 3));
        _columnsLessonResources.put("totalLength", new TableInfo.Column("totalLength", "INTEGER", true, 0));
        _columnsLessonResources.put("downloadStatus", new TableInfo.Column("downloadStatus", "TEXT", true, 0));
        _columnsLessonResources.put("remark", new TableInfo.Column("remark", "TEXT", true, 0));
        _columnsLessonResources.put("remarkOne", new TableInfo.Column("remarkOne", "TEXT", true, 0));
        _columnsLessonResources.put("remarkTwo", new TableInfo.Column("remarkTwo", "TEXT", true, 0));
        _columnsLessonResources.put("remarkThree", new TableInfo.Column("remarkThree", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLessonResources = new HashSet<TableInfo.ForeignKey>(1);
        // The two column lists pair up by position: courseId maps to lessons.courseId and lessonId
        // maps to lessons.id.
        _foreignKeysLessonResources.add(new TableInfo.ForeignKey("lessons", "CASCADE", "NO ACTION",Arrays.asList("courseId","lessonId"),Arrays.asList("courseId","id")));
        final HashSet<TableInfo.Index> _indicesLessonResources = new HashSet<TableInfo.Index>(1);
        _indicesLessonResources.add(new TableInfo.Index("index_lesson_resources_courseId_lessonId", false, Arrays.asList("courseId","lessonId")));
        final TableInfo _infoLessonResources = new TableInfo("lesson_resources", _columnsLessonResources, _foreignKeysLessonResources, _indicesLessonResources);
        final TableInfo _existingLessonResources = TableInfo.read(_db, "lesson_resources");
        if (! _infoLessonResources.equals(_existingLessonResources)) {
          throw new IllegalStateException("Migration didn't properly handle lesson_resources(com.tormemex.procedure.model.LessonResourcesBean).\n"
                  + " Expected:\n" + _infoLessonResources + "\n"
                  + " Found:\n" + _existingLessonResources);
        }
        // Only id carries a key position, and mainBean is the sole nullable column, as in the
        // CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsMainIndex = new HashMap<String, TableInfo.Column>(3);
        _columnsMainIndex.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMainIndex.put("mainBean", new TableInfo.Column("mainBean", "TEXT", false, 0));
        _columnsMainIndex.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMainIndex = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMainIndex = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMainIndex = new TableInfo("mainIndex", _columnsMainIndex, _foreignKeysMainIndex, _indicesMainIndex);
        final TableInfo _existingMainIndex = TableInfo.read(_db, "mainIndex");
        if (! _infoMainIndex.equals(_existingMainIndex)) {
          throw new IllegalStateException("Migration didn't properly handle mainIndex(com.tormemex.procedure.model.MainIndexBean).\n"
                  + " Expected:\n" + _infoMainIndex + "\n"
                  + " Found:\n" + _existingMainIndex);
        }
        // id has key position 0 and sort has position 1, which reflects the table being keyed on
        // sort rather than id.
        final HashMap<String, TableInfo.Column> _columnsHomeCategories = new HashMap<String, TableInfo.Column>(6);
        _columnsHomeCategories.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsHomeCategories.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsHomeCategories.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", true, 0));
        _columnsHomeCategories.put("sort", new TableInfo.Column("sort", "INTEGER", true, 1));
        _columnsHomeCategories.put("createdAt", new TableInfo.Column("createdAt", "TEXT", true, 0));
        _columnsHomeCategories.put("orgId", new TableInfo.Column("orgId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHomeCategories = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHomeCategories = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHomeCategories = new TableInfo("homeCategories", _columnsHomeCategories, _foreignKeysHomeCategories, _indicesHomeCategories);
        final TableInfo _existingHomeCategories = TableInfo.read(_db, "homeCategories");
        if (! _infoHomeCategories.equals(_existingHomeCategories)) {
          throw new IllegalStateException("Migration didn't properly handle homeCategories(com.tormemex.procedure.model.HomeCategoriesBean).\n"
                  + " Expected:\n" + _infoHomeCategories + "\n"
                  + " Found:\n" + _existingHomeCategories);
        }
        // Unlike the same-named column in courses, quizType is NOT NULL here, so copying column
        // specs between the two tables would break this check.
        final HashMap<String, TableInfo.Column> _columnsMyCourse = new HashMap<String, TableInfo.Column>(13);
        _columnsMyCourse.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMyCourse.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsMyCourse.put("cover", new TableInfo.Column("cover", "TEXT", true, 0));
        _columnsMyCourse.put("totalLesson", new TableInfo.Column("totalLesson", "INTEGER", true, 0));
        _columnsMyCourse.put("listCover", new TableInfo.Column("listCover", "TEXT", false, 0));
        _columnsMyCourse.put("erectCover", new TableInfo.Column("erectCover", "TEXT", false, 0));
        _columnsMyCourse.put("expiredAt", new TableInfo.Column("expiredAt", "TEXT", false, 0));
        _columnsMyCourse.put("status", new TableInfo.Column("status", "TEXT", true, 0));
        _columnsMyCourse.put("type", new TableInfo.Column("type", "TEXT", true, 0));
        _columnsMyCourse.put("finishRate", new TableInfo.Column("finishRate", "INTEGER", true, 0));
        _columnsMyCourse.put("quizType", new TableInfo.Column("quizType", "TEXT", true, 0));
        _columnsMyCourse.put("userCount", new TableInfo.Column("userCount", "INTEGER", true, 0));
        _columnsMyCourse.put("lessonCount", new TableInfo.Column("lessonCount", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyCourse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyCourse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyCourse = new TableInfo("myCourse", _columnsMyCourse, _foreignKeysMyCourse, _indicesMyCourse);
        final TableInfo _existingMyCourse = TableInfo.read(_db, "myCourse");
        if (! _infoMyCourse.equals(_existingMyCourse)) {
          throw new IllegalStateException("Migration didn't properly handle myCourse(com.tormemex.procedure.model.MyCourseBean).\n"
                  + " Expected:\n" + _infoMyCourse + "\n"
                  + " Found:\n" + _existingMyCourse);
        }
      }

      // Runs after a migration
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "027fcbd2d44b05815861465b535fcfdc", "8961f110e2bd8659589d41eaeaae6088");
    // The database file name comes from the configuration, and the callback routes the helper's
    // create, open and migrate events into the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied by the configuration builds the helper; the file is opened only when a
    // readable or writable database is first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Builds the invalidation tracker over all tables
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no full-text shadow tables and no views. A new
    // table has to be added to this list as well as to create, drop, validate and clear, or its
    // observers will not be notified.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "courses","lessons","lesson_resources","mainIndex","homeCategories","myCourse");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, since the method runs several deletes, a checkpoint and
    // VACUUM.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes share one transaction, so either every table is emptied or, if a statement
      // throws, none is; setTransactionSuccessful is reached only after every delete succeeds.
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `courses`");
      _db.execSQL("DELETE FROM `lessons`");
      _db.execSQL("DELETE FROM `lesson_resources`");
      _db.execSQL("DELETE FROM `mainIndex`");
      _db.execSQL("DELETE FROM `homeCategories`");
      _db.execSQL("DELETE FROM `myCourse`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in finally, even after a failed delete. A full WAL checkpoint copies logged
      // pages into the main file before VACUUM, and the cursor is closed at once because only the
      // side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so the step is skipped while a caller still
      // holds an outer transaction; otherwise VACUUM rebuilds the file to reclaim the space freed
      // by the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CourseDao courseDao() {
    // Double-checked lazy creation: the fast path reads the volatile field without locking, and
    // the re-check under the lock ensures that two threads racing on the first call build only one
    // CourseDaoImpl. All six accessors lock on this same object.
    if (courseDao != null) {
      return courseDao;
    } else {
      synchronized(this) {
        if(courseDao == null) {
          courseDao = new CourseDaoImpl(this);
        }
        return courseDao;
      }
    }
  }

  @Override
  public LessonDao lessonDao() {
    // Same lazy pattern: a LessonDaoImpl is created at most once per database instance and then
    // shared by every caller.
    if (lessonDao != null) {
      return lessonDao;
    } else {
      synchronized(this) {
        if(lessonDao == null) {
          lessonDao = new LessonDaoImpl(this);
        }
        return lessonDao;
      }
    }
  }

  @Override
  public LessonResourceDao lessonResourcesDao() {
    // The field lessonResourcesDao holds a LessonResourceDaoImpl, built at most once under the
    // shared lock and then reused.
    if (lessonResourcesDao != null) {
      return lessonResourcesDao;
    } else {
      synchronized(this) {
        if(lessonResourcesDao == null) {
          lessonResourcesDao = new LessonResourceDaoImpl(this);
        }
        return lessonResourcesDao;
      }
    }
  }

  @Override
  public MainIndexDao mainIndexDao() {
    // MainIndexDaoImpl is created on the first call only; later calls return the cached instance
    // without taking the lock.
    if (mainIndexDao != null) {
      return mainIndexDao;
    } else {
      synchronized(this) {
        if(mainIndexDao == null) {
          mainIndexDao = new MainIndexDaoImpl(this);
        }
        return mainIndexDao;
      }
    }
  }

  @Override
  public HomeCategoriesDao homeCategoriesDao() {
    // Same lazy pattern for HomeCategoriesDaoImpl; a caller that reaches the lock after another
    // thread has built the instance returns that instance.
    if (homeCategoriesDao != null) {
      return homeCategoriesDao;
    } else {
      synchronized(this) {
        if(homeCategoriesDao == null) {
          homeCategoriesDao = new HomeCategoriesDaoImpl(this);
        }
        return homeCategoriesDao;
      }
    }
  }

  @Override
  public MyCourseDao myCourseDao() {
    // MyCourseDaoImpl is built once under the lock and returned directly on every later call.
    if (myCourseDao != null) {
      return myCourseDao;
    } else {
      synchronized(this) {
        if(myCourseDao == null) {
          myCourseDao = new MyCourseDaoImpl(this);
        }
        return myCourseDao;
      }
    }
  }
}
