/*
 * Implements the Room database for four tables of file records: it creates and drops them, checks
 * an existing schema after a migration, tracks them for change notices, empties them in one
 * transaction and hands out a single DAO. createOpenHelper wraps the table callbacks in a
 * RoomOpenHelper and passes it to the configured SQLite helper factory. Table creation and the
 * checks therefore run when the database file is first opened, not at construction. The
 * invalidation tracker, clearAllTables and the DAO all work on the same four table names that
 * createAllTables makes.
 */
package com.garrilia.studio.apps.battery.saver.customRoomDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SmartRoomDatabase_Impl extends SmartRoomDatabase {
  // Volatile, so that a DAO published by one thread is seen whole by other threads on the
  // unsynchronized fast path of getSmartDao.
  private volatile SmartDao _smartDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version stored in the file; a file at another version goes through
    // Room's migration path, after which validateMigration must pass.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Three of the four tables share the columns smart_Id, imagesPath, dataShown and
        // allDataSize; duplicate_table adds imageName. AUTOINCREMENT means the ids of deleted rows
        // are never handed out again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `images_table` (`smart_Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imagesPath` TEXT, `dataShown` INTEGER NOT NULL, `allDataSize` INTEGER NOT NULL)");
        // A second row with the same non-null imagesPath violates this unique index; SQLite allows
        // any number of rows whose imagesPath is NULL.
        _db.execSQL("CREATE UNIQUE INDEX `index_images_table_imagesPath` ON `images_table` (`imagesPath`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `videos_table` (`smart_Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imagesPath` TEXT, `dataShown` INTEGER NOT NULL, `allDataSize` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_videos_table_imagesPath` ON `videos_table` (`imagesPath`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `duplicate_table` (`smart_Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imagesPath` TEXT, `dataShown` INTEGER NOT NULL, `allDataSize` INTEGER NOT NULL, `imageName` TEXT)");
        // Uniqueness here is on imageName, not on imagesPath, so two duplicate rows may share a
        // path but not a name.
        _db.execSQL("CREATE UNIQUE INDEX `index_duplicate_table_imageName` ON `duplicate_table` (`imageName`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `large_table` (`smart_Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imagesPath` TEXT, `dataShown` INTEGER NOT NULL, `allDataSize` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_large_table_imagesPath` ON `large_table` (`imagesPath`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the schema's identity hash; Room compares it with the expected hash passed
        // below when opening, and a mismatch throws.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"296e64e053c5adc4dc4e2518e71bfaae\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the four data tables; room_master_table stays, and Room recreates the tables
        // with createAllTables after this.
        _db.execSQL("DROP TABLE IF EXISTS `images_table`");
        _db.execSQL("DROP TABLE IF EXISTS `videos_table`");
        _db.execSQL("DROP TABLE IF EXISTS `duplicate_table`");
        _db.execSQL("DROP TABLE IF EXISTS `large_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // The loop runs only when mCallbacks is non-null, and calls onCreate(_db) on each element
        // in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker set-up and the per-element onOpen(_db) calls, so all
        // of them run with it already assigned.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column takes a name, a declared type, a not-null flag and a primary-key position;
        // smart_Id is at position 1, and 0 marks the other columns as not part of the key.
        final HashMap<String, TableInfo.Column> _columnsImagesTable = new HashMap<String, TableInfo.Column>(4);
        _columnsImagesTable.put("smart_Id", new TableInfo.Column("smart_Id", "INTEGER", true, 1));
        _columnsImagesTable.put("imagesPath", new TableInfo.Column("imagesPath", "TEXT", false, 0));
        _columnsImagesTable.put("dataShown", new TableInfo.Column("dataShown", "INTEGER", true, 0));
        _columnsImagesTable.put("allDataSize", new TableInfo.Column("allDataSize", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImagesTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImagesTable = new HashSet<TableInfo.Index>(1);
        _indicesImagesTable.add(new TableInfo.Index("index_images_table_imagesPath", true, Arrays.asList("imagesPath")));
        final TableInfo _infoImagesTable = new TableInfo("images_table", _columnsImagesTable, _foreignKeysImagesTable, _indicesImagesTable);
        // TableInfo.read reads the table's actual columns, foreign keys and indices from the open
        // database, and equals compares them with the expected description.
        final TableInfo _existingImagesTable = TableInfo.read(_db, "images_table");
        // Any difference, such as a missing index or a column that became nullable, stops the open
        // with an IllegalStateException whose message prints both descriptions.
        if (! _infoImagesTable.equals(_existingImagesTable)) {
          throw new IllegalStateException("Migration didn't properly handle images_table(com.garrilia.studio.apps.battery.saver.customRoomDatabase.SmartDataModel).\n"
                  + " Expected:\n" + _infoImagesTable + "\n"
                  + " Found:\n" + _existingImagesTable);
        }
        final HashMap<String, TableInfo.Column> _columnsVideosTable = new HashMap<String, TableInfo.Column>(4);
        _columnsVideosTable.put("smart_Id", new TableInfo.Column("smart_Id", "INTEGER", true, 1));
        _columnsVideosTable.put("imagesPath", new TableInfo.Column("imagesPath", "TEXT", false, 0));
        _columnsVideosTable.put("dataShown", new TableInfo.Column("dataShown", "INTEGER", true, 0));
        _columnsVideosTable.put("allDataSize", new TableInfo.Column("allDataSize", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideosTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideosTable = new HashSet<TableInfo.Index>(1);
        _indicesVideosTable.add(new TableInfo.Index("index_videos_table_imagesPath", true, Arrays.asList("imagesPath")));
        final TableInfo _infoVideosTable = new TableInfo("videos_table", _columnsVideosTable, _foreignKeysVideosTable, _indicesVideosTable);
        final TableInfo _existingVideosTable = TableInfo.read(_db, "videos_table");
        if (! _infoVideosTable.equals(_existingVideosTable)) {
          throw new IllegalStateException("Migration didn't properly handle videos_table(com.garrilia.studio.apps.battery.saver.customRoomDatabase.SmartVideosModel).\n"
                  + " Expected:\n" + _infoVideosTable + "\n"
                  + " Found:\n" + _existingVideosTable);
        }
        final HashMap<String, TableInfo.Column> _columnsDuplicateTable = new HashMap<String, TableInfo.Column>(5);
        _columnsDuplicateTable.put("smart_Id", new TableInfo.Column("smart_Id", "INTEGER", true, 1));
        _columnsDuplicateTable.put("imagesPath", new TableInfo.Column("imagesPath", "TEXT", false, 0));
        _columnsDuplicateTable.put("dataShown", new TableInfo.Column("dataShown", "INTEGER", true, 0));
        _columnsDuplicateTable.put("allDataSize", new TableInfo.Column("allDataSize", "INTEGER", true, 0));
        _columnsDuplicateTable.put("imageName", new TableInfo.Column("imageName", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDuplicateTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDuplicateTable = new HashSet<TableInfo.Index>(1);
        // Matches the unique index on imageName in createAllTables; both places must change
        // together, or validation fails after a migration.
        _indicesDuplicateTable.add(new TableInfo.Index("index_duplicate_table_imageName", true, Arrays.asList("imageName")));
        final TableInfo _infoDuplicateTable = new TableInfo("duplicate_table", _columnsDuplicateTable, _foreignKeysDuplicateTable, _indicesDuplicateTable);
        final TableInfo _existingDuplicateTable = TableInfo.read(_db, "duplicate_table");
        if (! _infoDuplicateTable.equals(_existingDuplicateTable)) {
          throw new IllegalStateException("Migration didn't properly handle duplicate_table(com.garrilia.studio.apps.battery.saver.customRoomDatabase.SmartDuplicateModel).\n"
                  + " Expected:\n" + _infoDuplicateTable + "\n"
                  + " Found:\n" + _existingDuplicateTable);
        }
        final HashMap<String, TableInfo.Column> _columnsLargeTable = new HashMap<String, TableInfo.Column>(4);
        _columnsLargeTable.put("smart_Id", new TableInfo.Column("smart_Id", "INTEGER", true, 1));
        _columnsLargeTable.put("imagesPath", new TableInfo.Column("imagesPath", "TEXT", false, 0));
        _columnsLargeTable.put("dataShown", new TableInfo.Column("dataShown", "INTEGER", true, 0));
        _columnsLargeTable.put("allDataSize", new TableInfo.Column("allDataSize", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLargeTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLargeTable = new HashSet<TableInfo.Index>(1);
        _indicesLargeTable.add(new TableInfo.Index("index_large_table_imagesPath", true, Arrays.asList("imagesPath")));
        final TableInfo _infoLargeTable = new TableInfo("large_table", _columnsLargeTable, _foreignKeysLargeTable, _indicesLargeTable);
        final TableInfo _existingLargeTable = TableInfo.read(_db, "large_table");
        if (! _infoLargeTable.equals(_existingLargeTable)) {
          throw new IllegalStateException("Migration didn't properly handle large_table(com.garrilia.studio.apps.battery.saver.customRoomDatabase.SmartLargeModel).\n"
                  + " Expected:\n" + _infoLargeTable + "\n"
                  + " Found:\n" + _existingLargeTable);
        }
      }
    }, "296e64e053c5adc4dc4e2518e71bfaae", "ca5cd6cd9b212d626e1f19e6238c49b7");
    // Packs the database name and the RoomOpenHelper callback into the configuration the factory
    // needs; the name comes from the configuration that Room's builder filled in.
    final SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    builder.name(configuration.name);
    builder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqLiteConfig = builder.build();
    // The factory makes the helper but opens nothing; the callbacks above run on the first
    // getWritableDatabase or getReadableDatabase.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqLiteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the created tables; LiveData queries on a table left out here would
    // not refresh after writes to it.
    return new InvalidationTracker(this, "images_table","videos_table","duplicate_table","large_table");
  }

  @Override
  public void clearAllTables() {
    // Throws IllegalStateException when called on the main thread, so call this from a background
    // thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes commit together; if any of them throws, setTransactionSuccessful is
      // skipped and endTransaction in finally rolls them all back. DELETE leaves the AUTOINCREMENT
      // counters as they were, so a table emptied after reaching id 10 gives its next row id 11.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `images_table`");
      _db.execSQL("DELETE FROM `videos_table`");
      _db.execSQL("DELETE FROM `duplicate_table`");
      _db.execSQL("DELETE FROM `large_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public SmartDao getSmartDao() {
    // Reads the volatile field without locking once the DAO exists; only the first calls take the
    // lock.
    if (_smartDao != null) {
      return _smartDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, so two threads that both saw null create only one
        // MediaDaoImpl for this database.
        if(_smartDao == null) {
          _smartDao = new MediaDaoImpl(this);
        }
        return _smartDao;
      }
    }
  }
}
