package com.garrilia.studio.apps.battery.saver.customRoomDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.q.d_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SmartRoomDatabase_Impl extends SmartRoomDatabase {
  private volatile SmartDao _smartDao;

  @Override
  protected d.n.a.c_2 a(DatabaseConfiguration configuration) {
    // This is schema version 1. The first hash passed below must stay the same literal as the one
    // written into room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void a(d.n.a.b _db) {
        // The unique index on imagesPath makes a second row with the same path conflict. SQLite
        // still allows several rows whose path is NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `images_table` (`smart_Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imagesPath` TEXT, `dataShown` INTEGER NOT NULL, `allDataSize` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_images_table_imagesPath` ON `images_table` (`imagesPath`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `videos_table` (`smart_Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imagesPath` TEXT, `dataShown` INTEGER NOT NULL, `allDataSize` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_videos_table_imagesPath` ON `videos_table` (`imagesPath`)");
        // duplicate_table is unique on imageName instead, so two rows with equal imageName
        // conflict even when imagesPath differs.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `duplicate_table` (`smart_Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imagesPath` TEXT, `dataShown` INTEGER NOT NULL, `allDataSize` INTEGER NOT NULL, `imageName` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX `index_duplicate_table_imageName` ON `duplicate_table` (`imageName`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `large_table` (`smart_Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imagesPath` TEXT, `dataShown` INTEGER NOT NULL, `allDataSize` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_large_table_imagesPath` ON `large_table` (`imagesPath`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This literal must change together with the first hash argument to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"296e64e053c5adc4dc4e2518e71bfaae\")");
      }

      @Override
      public void b(d.n.a.b _db) {
        // Only the four data tables are dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `images_table`");
        _db.execSQL("DROP TABLE IF EXISTS `videos_table`");
        _db.execSQL("DROP TABLE IF EXISTS `duplicate_table`");
        _db.execSQL("DROP TABLE IF EXISTS `large_table`");
      }

      @Override
      protected void c(d.n.a.b _db) {
        // The loop runs only when g is non-null, and calls a(_db) on each element in list order.
        if (g != null) {
          for (int _i = 0, _size = g.size(); _i < _size; _i++) {
            g.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(d.n.a.b _db) {
        // a_4 is set before the outer a(_db) and the per-element b(_db) calls, so all of them run
        // with it already assigned.
        a_4 = _db;
        SmartRoomDatabase_Impl.this.a(_db);
        if (g != null) {
          for (int _i = 0, _size = g.size(); _i < _size; _i++) {
            g.get(_i).b(_db);
          }
        }
      }

      // This checks the opened schema table by table. The first mismatch throws
      // IllegalStateException showing the expected and found definitions.
      @Override
      protected void g(d.n.a.b _db) {
        // The map sizes match the column counts: 4 here, and 5 for duplicate_table with its extra
        // imageName column.
        final HashMap<String, d_2.a> _columnsImagesTable = new HashMap<String, d_2.a>(4);
        // These expectations must mirror the CREATE statements above exactly (type, nullability,
        // key column, unique index), or opening the database throws.
        _columnsImagesTable.put("smart_Id", new d_2.a("smart_Id", "INTEGER", true, 1));
        _columnsImagesTable.put("imagesPath", new d_2.a("imagesPath", "TEXT", false, 0));
        _columnsImagesTable.put("dataShown", new d_2.a("dataShown", "INTEGER", true, 0));
        _columnsImagesTable.put("allDataSize", new d_2.a("allDataSize", "INTEGER", true, 0));
        final HashSet<d_2.b> _foreignKeysImagesTable = new HashSet<d_2.b>(0);
        final HashSet<d_2.d_3> _indicesImagesTable = new HashSet<d_2.d_3>(1);
        _indicesImagesTable.add(new d_2.d_3("index_images_table_imagesPath", true, Arrays.asList("imagesPath")));
        final d_2 _infoImagesTable = new d_2("images_table", _columnsImagesTable, _foreignKeysImagesTable, _indicesImagesTable);
        final d_2 _existingImagesTable = d_2.a(_db, "images_table");
        if (! _infoImagesTable.equals(_existingImagesTable)) {
          throw new IllegalStateException("Migration didn't properly handle images_table(com.garrilia.studio.apps.battery.saver.customRoomDatabase.SmartDataModel).\n"
                  + " Expected:\n" + _infoImagesTable + "\n"
                  + " Found:\n" + _existingImagesTable);
        }
        final HashMap<String, d_2.a> _columnsVideosTable = new HashMap<String, d_2.a>(4);
        _columnsVideosTable.put("smart_Id", new d_2.a("smart_Id", "INTEGER", true, 1));
        _columnsVideosTable.put("imagesPath", new d_2.a("imagesPath", "TEXT", false, 0));
        _columnsVideosTable.put("dataShown", new d_2.a("dataShown", "INTEGER", true, 0));
        _columnsVideosTable.put("allDataSize", new d_2.a("allDataSize", "INTEGER", true, 0));
        final HashSet<d_2.b> _foreignKeysVideosTable = new HashSet<d_2.b>(0);
        final HashSet<d_2.d_3> _indicesVideosTable = new HashSet<d_2.d_3>(1);
        _indicesVideosTable.add(new d_2.d_3("index_videos_table_imagesPath", true, Arrays.asList("imagesPath")));
        final d_2 _infoVideosTable = new d_2("videos_table", _columnsVideosTable, _foreignKeysVideosTable, _indicesVideosTable);
        final d_2 _existingVideosTable = d_2.a(_db, "videos_table");
        if (! _infoVideosTable.equals(_existingVideosTable)) {
          throw new IllegalStateException("Migration didn't properly handle videos_table(com.garrilia.studio.apps.battery.saver.customRoomDatabase.SmartVideosModel).\n"
                  + " Expected:\n" + _infoVideosTable + "\n"
                  + " Found:\n" + _existingVideosTable);
        }
        final HashMap<String, d_2.a> _columnsDuplicateTable = new HashMap<String, d_2.a>(5);
        _columnsDuplicateTable.put("smart_Id", new d_2.a("smart_Id", "INTEGER", true, 1));
        _columnsDuplicateTable.put("imagesPath", new d_2.a("imagesPath", "TEXT", false, 0));
        _columnsDuplicateTable.put("dataShown", new d_2.a("dataShown", "INTEGER", true, 0));
        _columnsDuplicateTable.put("allDataSize", new d_2.a("allDataSize", "INTEGER", true, 0));
        _columnsDuplicateTable.put("imageName", new d_2.a("imageName", "TEXT", false, 0));
        final HashSet<d_2.b> _foreignKeysDuplicateTable = new HashSet<d_2.b>(0);
        final HashSet<d_2.d_3> _indicesDuplicateTable = new HashSet<d_2.d_3>(1);
        _indicesDuplicateTable.add(new d_2.d_3("index_duplicate_table_imageName", true, Arrays.asList("imageName")));
        final d_2 _infoDuplicateTable = new d_2("duplicate_table", _columnsDuplicateTable, _foreignKeysDuplicateTable, _indicesDuplicateTable);
        final d_2 _existingDuplicateTable = d_2.a(_db, "duplicate_table");
        if (! _infoDuplicateTable.equals(_existingDuplicateTable)) {
          throw new IllegalStateException("Migration didn't properly handle duplicate_table(com.garrilia.studio.apps.battery.saver.customRoomDatabase.SmartDuplicateModel).\n"
                  + " Expected:\n" + _infoDuplicateTable + "\n"
                  + " Found:\n" + _existingDuplicateTable);
        }
        final HashMap<String, d_2.a> _columnsLargeTable = new HashMap<String, d_2.a>(4);
        _columnsLargeTable.put("smart_Id", new d_2.a("smart_Id", "INTEGER", true, 1));
        _columnsLargeTable.put("imagesPath", new d_2.a("imagesPath", "TEXT", false, 0));
        _columnsLargeTable.put("dataShown", new d_2.a("dataShown", "INTEGER", true, 0));
        _columnsLargeTable.put("allDataSize", new d_2.a("allDataSize", "INTEGER", true, 0));
        final HashSet<d_2.b> _foreignKeysLargeTable = new HashSet<d_2.b>(0);
        final HashSet<d_2.d_3> _indicesLargeTable = new HashSet<d_2.d_3>(1);
        _indicesLargeTable.add(new d_2.d_3("index_large_table_imagesPath", true, Arrays.asList("imagesPath")));
        final d_2 _infoLargeTable = new d_2("large_table", _columnsLargeTable, _foreignKeysLargeTable, _indicesLargeTable);
        final d_2 _existingLargeTable = d_2.a(_db, "large_table");
        if (! _infoLargeTable.equals(_existingLargeTable)) {
          throw new IllegalStateException("Migration didn't properly handle large_table(com.garrilia.studio.apps.battery.saver.customRoomDatabase.SmartLargeModel).\n"
                  + " Expected:\n" + _infoLargeTable + "\n"
                  + " Found:\n" + _existingLargeTable);
        }
      }
    }, "296e64e053c5adc4dc4e2518e71bfaae", "ca5cd6cd9b212d626e1f19e6238c49b7");
    final d.n.a.c_2.b.a builder = d.n.a.c_2.b.a(configuration.b);
    builder.a(configuration.c);
    builder.a(_openCallback);
    final d.n.a.c_2.b _sqLiteConfig = builder.a();
    final d.n.a.c_2 _helper = configuration.a.a(_sqLiteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker d() {
    // This lists every data table. A table left out would not notify observers when its rows
    // change.
    return new InvalidationTracker(this, "images_table","videos_table","duplicate_table","large_table");
  }

  // The check is double-checked on this with a volatile field, so concurrent callers share one
  // MediaDaoImpl.
  @Override
  public SmartDao getSmartDao() {
    if (_smartDao != null) {
      return _smartDao;
    } else {
      synchronized(this) {
        if(_smartDao == null) {
          _smartDao = new MediaDaoImpl(this);
        }
        return _smartDao;
      }
    }
  }
}
