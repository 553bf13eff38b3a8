package com.tormemex.procedure.db;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppRoomDatabase_Impl extends AppRoomDatabase {
  private volatile CourseDao courseDao;

  private volatile LessonDao lessonDao;

  private volatile LessonResourceDao lessonResourcesDao;

  private volatile MainIndexDao mainIndexDao;

  private volatile HomeCategoriesDao homeCategoriesDao;

  private volatile MyCourseDao myCourseDao;

  // Builds the open helper that creates, opens and validates the schema
  @Override
  protected androidx.g.a.c b(androidx.room.a_2 configuration) {
    final androidx.room.l _openCallback = new androidx.room.l(configuration, new androidx.room.l.a_2(3) {
      // Creates all tables
      @Override
      public void b(androidx.g.a.b _db) {
        _db.c("CREATE TABLE IF NOT EXISTS `courses` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `cover` TEXT NOT NULL, `brief` TEXT, `status` TEXT NOT NULL, `createdAt` TEXT NOT NULL, `code` TEXT NOT NULL, `type` TEXT NOT NULL, `qrPath` TEXT, `totalLesson` INTEGER NOT NULL, `lessonCount` INTEGER NOT NULL, `quizType` TEXT, `listCover` TEXT, `erectCover` TEXT, `serviceContact` TEXT, `totalLength` INTEGER NOT NULL, `uuid` TEXT, PRIMARY KEY(`id`))");
        _db.c("CREATE TABLE IF NOT EXISTS `lessons` (`id` TEXT NOT NULL, `courseId` TEXT NOT NULL, `name` TEXT NOT NULL, `cover` TEXT NOT NULL, `type` TEXT, `liveStatus` TEXT NOT NULL, `startAt` TEXT, `updatedAt` TEXT, `isFree` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `playbackDone` INTEGER NOT NULL, `hasQuiz` INTEGER NOT NULL, `videoTime` INTEGER NOT NULL, `finishRate` INTEGER NOT NULL, `quizFin` INTEGER NOT NULL, `lock` INTEGER NOT NULL, `liveType` TEXT, `totalLength` INTEGER NOT NULL, `lessonDetailBean` TEXT, `isSelect` INTEGER NOT NULL, `downloadStatus` TEXT NOT NULL, PRIMARY KEY(`id`, `courseId`), FOREIGN KEY(`courseId`) REFERENCES `courses`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.c("CREATE  INDEX `index_lessons_courseId` ON `lessons` (`courseId`)");
        _db.c("CREATE TABLE IF NOT EXISTS `lesson_resources` (`name` TEXT NOT NULL, `netUrl` TEXT NOT NULL, `type` TEXT NOT NULL, `localUrl` TEXT NOT NULL, `lessonId` TEXT NOT NULL, `courseId` TEXT NOT NULL, `materialsIndex` TEXT NOT NULL, `totalLength` INTEGER NOT NULL, `downloadStatus` TEXT NOT NULL, `remark` TEXT NOT NULL, `remarkOne` TEXT NOT NULL, `remarkTwo` TEXT NOT NULL, `remarkThree` TEXT NOT NULL, PRIMARY KEY(`lessonId`, `courseId`, `materialsIndex`), FOREIGN KEY(`courseId`, `lessonId`) REFERENCES `lessons`(`courseId`, `id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.c("CREATE  INDEX `index_lesson_resources_courseId_lessonId` ON `lesson_resources` (`courseId`, `lessonId`)");
        _db.c("CREATE TABLE IF NOT EXISTS `mainIndex` (`id` INTEGER NOT NULL, `mainBean` TEXT, `uuid` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.c("CREATE TABLE IF NOT EXISTS `homeCategories` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `iconUrl` TEXT NOT NULL, `sort` INTEGER NOT NULL, `createdAt` TEXT NOT NULL, `orgId` TEXT, PRIMARY KEY(`sort`))");
        _db.c("CREATE TABLE IF NOT EXISTS `myCourse` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `cover` TEXT NOT NULL, `totalLesson` INTEGER NOT NULL, `listCover` TEXT, `erectCover` TEXT, `expiredAt` TEXT, `status` TEXT NOT NULL, `type` TEXT NOT NULL, `finishRate` INTEGER NOT NULL, `quizType` TEXT NOT NULL, `userCount` INTEGER NOT NULL, `lessonCount` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"027fcbd2d44b05815861465b535fcfdc\")");
      }

      // Drops all tables
      @Override
      public void a(androidx.g.a.b _db) {
        _db.c("DROP TABLE IF EXISTS `courses`");
        _db.c("DROP TABLE IF EXISTS `lessons`");
        _db.c("DROP TABLE IF EXISTS `lesson_resources`");
        _db.c("DROP TABLE IF EXISTS `mainIndex`");
        _db.c("DROP TABLE IF EXISTS `homeCategories`");
        _db.c("DROP TABLE IF EXISTS `myCourse`");
      }

      // Notifies the registered callbacks that the database was created
      @Override
      protected void d(androidx.g.a.b _db) {
        if (AppRoomDatabase_Impl.this.c_3 != null) {
          for (int _i = 0, _size = AppRoomDatabase_Impl.this.c_3.size(); _i < _size; _i++) {
            AppRoomDatabase_Impl.this.c_3.get(_i).a(_db);
          }
        }
      }

      // Keeps the opened database, enables foreign keys and notifies the callbacks
      @Override
      public void c(androidx.g.a.b _db) {
        AppRoomDatabase_Impl.this.a_6 = _db;
        _db.c("PRAGMA foreign_keys = ON");
        AppRoomDatabase_Impl.this.a(_db);
        if (AppRoomDatabase_Impl.this.c_3 != null) {
          for (int _i = 0, _size = AppRoomDatabase_Impl.this.c_3.size(); _i < _size; _i++) {
            AppRoomDatabase_Impl.this.c_3.get(_i).b(_db);
          }
        }
      }

      // Runs before a migration
      @Override
      public void f(androidx.g.a.b _db) {
        androidx.room.b.b.a(_db);
      }

      // Checks that every table matches the expected schema
      @Override
      protected void e(androidx.g.a.b _db) {
        final HashMap<String, androidx.room.b.c.a_2> _columnsCourses = new HashMap<String, androidx.room.b.c.a_2>(17);
        _columnsCourses.put("id", new androidx.room.b.c.a_2("id", "TEXT", true, 1));
        _columnsCourses.put("name", new androidx.room.b.c.a_2("name", "TEXT", true, 0));
        _columnsCourses.put("cover", new androidx.room.b.c.a_2("cover", "TEXT", true, 0));
        _columnsCourses.put("brief", new androidx.room.b.c.a_2("brief", "TEXT", false, 0));
        _columnsCourses.put("status", new androidx.room.b.c.a_2("status", "TEXT", true, 0));
        _columnsCourses.put("createdAt", new androidx.room.b.c.a_2("createdAt", "TEXT", true, 0));
        _columnsCourses.put("code", new androidx.room.b.c.a_2("code", "TEXT", true, 0));
        _columnsCourses.put("type", new androidx.room.b.c.a_2("type", "TEXT", true, 0));
        _columnsCourses.put("qrPath", new androidx.room.b.c.a_2("qrPath", "TEXT", false, 0));
        _columnsCourses.put("totalLesson", new androidx.room.b.c.a_2("totalLesson", "INTEGER", true, 0));
        _columnsCourses.put("lessonCount", new androidx.room.b.c.a_2("lessonCount", "INTEGER", true, 0));
        _columnsCourses.put("quizType", new androidx.room.b.c.a_2("quizType", "TEXT", false, 0));
        _columnsCourses.put("listCover", new androidx.room.b.c.a_2("listCover", "TEXT", false, 0));
        _columnsCourses.put("erectCover", new androidx.room.b.c.a_2("erectCover", "TEXT", false, 0));
        _columnsCourses.put("serviceContact", new androidx.room.b.c.a_2("serviceContact", "TEXT", false, 0));
        _columnsCourses.put("totalLength", new androidx.room.b.c.a_2("totalLength", "INTEGER", true, 0));
        _columnsCourses.put("uuid", new androidx.room.b.c.a_2("uuid", "TEXT", false, 0));
        final HashSet<androidx.room.b.c.b> _foreignKeysCourses = new HashSet<androidx.room.b.c.b>(0);
        final HashSet<androidx.room.b.c.d> _indicesCourses = new HashSet<androidx.room.b.c.d>(0);
        final androidx.room.b.c _infoCourses = new androidx.room.b.c("courses", _columnsCourses, _foreignKeysCourses, _indicesCourses);
        final androidx.room.b.c _existingCourses = androidx.room.b.c.a(_db, "courses");
        if (! _infoCourses.equals(_existingCourses)) {
          throw new IllegalStateException("Migration didn't properly handle courses(com.tormemex.procedure.model.CourseBean).\n"
                  + " Expected:\n" + _infoCourses + "\n"
                  + " Found:\n" + _existingCourses);
        }
        final HashMap<String, androidx.room.b.c.a_2> _columnsLessons = new HashMap<String, androidx.room.b.c.a_2>(21);
        _columnsLessons.put("id", new androidx.room.b.c.a_2("id", "TEXT", true, 1));
        _columnsLessons.put("courseId", new androidx.room.b.c.a_2("courseId", "TEXT", true, 2));
        _columnsLessons.put("name", new androidx.room.b.c.a_2("name", "TEXT", true, 0));
        _columnsLessons.put("cover", new androidx.room.b.c.a_2("cover", "TEXT", true, 0));
        _columnsLessons.put("type", new androidx.room.b.c.a_2("type", "TEXT", false, 0));
        _columnsLessons.put("liveStatus", new androidx.room.b.c.a_2("liveStatus", "TEXT", true, 0));
        _columnsLessons.put("startAt", new androidx.room.b.c.a_2("startAt", "TEXT", false, 0));
        _columnsLessons.put("updatedAt", new androidx.room.b.c.a_2("updatedAt", "TEXT", false, 0));
        _columnsLessons.put("isFree", new androidx.room.b.c.a_2("isFree", "INTEGER", true, 0));
        _columnsLessons.put("sort", new androidx.room.b.c.a_2("sort", "INTEGER", true, 0));
        _columnsLessons.put("playbackDone", new androidx.room.b.c.a_2("playbackDone", "INTEGER", true, 0));
        _columnsLessons.put("hasQuiz", new androidx.room.b.c.a_2("hasQuiz", "INTEGER", true, 0));
        _columnsLessons.put("videoTime", new androidx.room.b.c.a_2("videoTime", "INTEGER", true, 0));
        _columnsLessons.put("finishRate", new androidx.room.b.c.a_2("finishRate", "INTEGER", true, 0));
        _columnsLessons.put("quizFin", new androidx.room.b.c.a_2("quizFin", "INTEGER", true, 0));
        _columnsLessons.put("lock", new androidx.room.b.c.a_2("lock", "INTEGER", true, 0));
        _columnsLessons.put("liveType", new androidx.room.b.c.a_2("liveType", "TEXT", false, 0));
        _columnsLessons.put("totalLength", new androidx.room.b.c.a_2("totalLength", "INTEGER", true, 0));
        _columnsLessons.put("lessonDetailBean", new androidx.room.b.c.a_2("lessonDetailBean", "TEXT", false, 0));
        _columnsLessons.put("isSelect", new androidx.room.b.c.a_2("isSelect", "INTEGER", true, 0));
        _columnsLessons.put("downloadStatus", new androidx.room.b.c.a_2("downloadStatus", "TEXT", true, 0));
        final HashSet<androidx.room.b.c.b> _foreignKeysLessons = new HashSet<androidx.room.b.c.b>(1);
        _foreignKeysLessons.add(new androidx.room.b.c.b("courses", "CASCADE", "NO ACTION",Arrays.asList("courseId"),Arrays.asList("id")));
        final HashSet<androidx.room.b.c.d> _indicesLessons = new HashSet<androidx.room.b.c.d>(1);
        _indicesLessons.add(new androidx.room.b.c.d("index_lessons_courseId", false, Arrays.asList("courseId")));
        final androidx.room.b.c _infoLessons = new androidx.room.b.c("lessons", _columnsLessons, _foreignKeysLessons, _indicesLessons);
        final androidx.room.b.c _existingLessons = androidx.room.b.c.a(_db, "lessons");
        if (! _infoLessons.equals(_existingLessons)) {
          throw new IllegalStateException("Migration didn't properly handle lessons(com.tormemex.procedure.model.LessonBean).\n"
                  + " Expected:\n" + _infoLessons + "\n"
                  + " Found:\n" + _existingLessons);
        }
        final HashMap<String, androidx.room.b.c.a_2> _columnsLessonResources = new HashMap<String, androidx.room.b.c.a_2>(13);
        _columnsLessonResources.put("name", new androidx.room.b.c.a_2("name", "TEXT", true, 0));
        _columnsLessonResources.put("netUrl", new androidx.room.b.c.a_2("netUrl", "TEXT", true, 0));
        _columnsLessonResources.put("type", new androidx.room.b.c.a_2("type", "TEXT", true, 0));
        _columnsLessonResources.put("localUrl", new androidx.room.b.c.a_2("localUrl", "TEXT", true, 0));
        _columnsLessonResources.put("lessonId", new androidx.room.b.c.a_2("lessonId", "TEXT", true, 1));
        _columnsLessonResources.put("courseId", new androidx.room.b.c.a_2("courseId", "TEXT", true, 2));
        _columnsLessonResources.put("materialsIndex", new androidx.room.b.c.a_2("materialsIndex", "TEXT", true, 3));
        _columnsLessonResources.put("totalLength", new androidx.room.b.c.a_2("totalLength", "INTEGER", true, 0));
        _columnsLessonResources.put("downloadStatus", new androidx.room.b.c.a_2("downloadStatus", "TEXT", true, 0));
        _columnsLessonResources.put("remark", new androidx.room.b.c.a_2("remark", "TEXT", true, 0));
        _columnsLessonResources.put("remarkOne", new androidx.room.b.c.a_2("remarkOne", "TEXT", true, 0));
        _columnsLessonResources.put("remarkTwo", new androidx.room.b.c.a_2("remarkTwo", "TEXT", true, 0));
        _columnsLessonResources.put("remarkThree", new androidx.room.b.c.a_2("remarkThree", "TEXT", true, 0));
        final HashSet<androidx.room.b.c.b> _foreignKeysLessonResources = new HashSet<androidx.room.b.c.b>(1);
        _foreignKeysLessonResources.add(new androidx.room.b.c.b("lessons", "CASCADE", "NO ACTION",Arrays.asList("courseId","lessonId"),Arrays.asList("courseId","id")));
        final HashSet<androidx.room.b.c.d> _indicesLessonResources = new HashSet<androidx.room.b.c.d>(1);
        _indicesLessonResources.add(new androidx.room.b.c.d("index_lesson_resources_courseId_lessonId", false, Arrays.asList("courseId","lessonId")));
        final androidx.room.b.c _infoLessonResources = new androidx.room.b.c("lesson_resources", _columnsLessonResources, _foreignKeysLessonResources, _indicesLessonResources);
        final androidx.room.b.c _existingLessonResources = androidx.room.b.c.a(_db, "lesson_resources");
        if (! _infoLessonResources.equals(_existingLessonResources)) {
          throw new IllegalStateException("Migration didn't properly handle lesson_resources(com.tormemex.procedure.model.LessonResourcesBean).\n"
                  + " Expected:\n" + _infoLessonResources + "\n"
                  + " Found:\n" + _existingLessonResources);
        }
        final HashMap<String, androidx.room.b.c.a_2> _columnsMainIndex = new HashMap<String, androidx.room.b.c.a_2>(3);
        _columnsMainIndex.put("id", new androidx.room.b.c.a_2("id", "INTEGER", true, 1));
        _columnsMainIndex.put("mainBean", new androidx.room.b.c.a_2("mainBean", "TEXT", false, 0));
        _columnsMainIndex.put("uuid", new androidx.room.b.c.a_2("uuid", "TEXT", true, 0));
        final HashSet<androidx.room.b.c.b> _foreignKeysMainIndex = new HashSet<androidx.room.b.c.b>(0);
        final HashSet<androidx.room.b.c.d> _indicesMainIndex = new HashSet<androidx.room.b.c.d>(0);
        final androidx.room.b.c _infoMainIndex = new androidx.room.b.c("mainIndex", _columnsMainIndex, _foreignKeysMainIndex, _indicesMainIndex);
        final androidx.room.b.c _existingMainIndex = androidx.room.b.c.a(_db, "mainIndex");
        if (! _infoMainIndex.equals(_existingMainIndex)) {
          throw new IllegalStateException("Migration didn't properly handle mainIndex(com.tormemex.procedure.model.MainIndexBean).\n"
                  + " Expected:\n" + _infoMainIndex + "\n"
                  + " Found:\n" + _existingMainIndex);
        }
        final HashMap<String, androidx.room.b.c.a_2> _columnsHomeCategories = new HashMap<String, androidx.room.b.c.a_2>(6);
        _columnsHomeCategories.put("id", new androidx.room.b.c.a_2("id", "INTEGER", true, 0));
        _columnsHomeCategories.put("name", new androidx.room.b.c.a_2("name", "TEXT", true, 0));
        _columnsHomeCategories.put("iconUrl", new androidx.room.b.c.a_2("iconUrl", "TEXT", true, 0));
        _columnsHomeCategories.put("sort", new androidx.room.b.c.a_2("sort", "INTEGER", true, 1));
        _columnsHomeCategories.put("createdAt", new androidx.room.b.c.a_2("createdAt", "TEXT", true, 0));
        _columnsHomeCategories.put("orgId", new androidx.room.b.c.a_2("orgId", "TEXT", false, 0));
        final HashSet<androidx.room.b.c.b> _foreignKeysHomeCategories = new HashSet<androidx.room.b.c.b>(0);
        final HashSet<androidx.room.b.c.d> _indicesHomeCategories = new HashSet<androidx.room.b.c.d>(0);
        final androidx.room.b.c _infoHomeCategories = new androidx.room.b.c("homeCategories", _columnsHomeCategories, _foreignKeysHomeCategories, _indicesHomeCategories);
        final androidx.room.b.c _existingHomeCategories = androidx.room.b.c.a(_db, "homeCategories");
        if (! _infoHomeCategories.equals(_existingHomeCategories)) {
          throw new IllegalStateException("Migration didn't properly handle homeCategories(com.tormemex.procedure.model.HomeCategoriesBean).\n"
                  + " Expected:\n" + _infoHomeCategories + "\n"
                  + " Found:\n" + _existingHomeCategories);
        }
        final HashMap<String, androidx.room.b.c.a_2> _columnsMyCourse = new HashMap<String, androidx.room.b.c.a_2>(13);
        _columnsMyCourse.put("id", new androidx.room.b.c.a_2("id", "INTEGER", true, 1));
        _columnsMyCourse.put("name", new androidx.room.b.c.a_2("name", "TEXT", true, 0));
        _columnsMyCourse.put("cover", new androidx.room.b.c.a_2("cover", "TEXT", true, 0));
        _columnsMyCourse.put("totalLesson", new androidx.room.b.c.a_2("totalLesson", "INTEGER", true, 0));
        _columnsMyCourse.put("listCover", new androidx.room.b.c.a_2("listCover", "TEXT", false, 0));
        _columnsMyCourse.put("erectCover", new androidx.room.b.c.a_2("erectCover", "TEXT", false, 0));
        _columnsMyCourse.put("expiredAt", new androidx.room.b.c.a_2("expiredAt", "TEXT", false, 0));
        _columnsMyCourse.put("status", new androidx.room.b.c.a_2("status", "TEXT", true, 0));
        _columnsMyCourse.put("type", new androidx.room.b.c.a_2("type", "TEXT", true, 0));
        _columnsMyCourse.put("finishRate", new androidx.room.b.c.a_2("finishRate", "INTEGER", true, 0));
        _columnsMyCourse.put("quizType", new androidx.room.b.c.a_2("quizType", "TEXT", true, 0));
        _columnsMyCourse.put("userCount", new androidx.room.b.c.a_2("userCount", "INTEGER", true, 0));
        _columnsMyCourse.put("lessonCount", new androidx.room.b.c.a_2("lessonCount", "INTEGER", true, 0));
        final HashSet<androidx.room.b.c.b> _foreignKeysMyCourse = new HashSet<androidx.room.b.c.b>(0);
        final HashSet<androidx.room.b.c.d> _indicesMyCourse = new HashSet<androidx.room.b.c.d>(0);
        final androidx.room.b.c _infoMyCourse = new androidx.room.b.c("myCourse", _columnsMyCourse, _foreignKeysMyCourse, _indicesMyCourse);
        final androidx.room.b.c _existingMyCourse = androidx.room.b.c.a(_db, "myCourse");
        if (! _infoMyCourse.equals(_existingMyCourse)) {
          throw new IllegalStateException("Migration didn't properly handle myCourse(com.tormemex.procedure.model.MyCourseBean).\n"
                  + " Expected:\n" + _infoMyCourse + "\n"
                  + " Found:\n" + _existingMyCourse);
        }
      }

      // Runs after a migration
      @Override
      public void g(androidx.g.a.b _db) {
      }
    }, "027fcbd2d44b05815861465b535fcfdc", "8961f110e2bd8659589d41eaeaae6088");
    final androidx.g.a.c.b _sqliteConfig = androidx.g.a.c.b.a(configuration.b).a(configuration.c).a(_openCallback).a();
    final androidx.g.a.c _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  // Builds the invalidation tracker over all tables
  @Override
  protected androidx.room.g c() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new androidx.room.g(this, _shadowTablesMap, _viewTables, "courses","lessons","lesson_resources","mainIndex","homeCategories","myCourse");
  }

  @Override
  public CourseDao courseDao() {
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
    if (homeCategoriesDao != null) {
      return homeCategoriesDao;
    } else {
      synchronized(this) {
        if(homeCategoriesDao == null) {
          homeCategoriesDao = new HomeCategoryDaoImpl(this);
        }
        return homeCategoriesDao;
      }
    }
  }

  @Override
  public MyCourseDao myCourseDao() {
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
