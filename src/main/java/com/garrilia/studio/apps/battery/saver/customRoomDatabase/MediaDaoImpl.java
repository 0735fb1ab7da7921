/*
 * Implements SmartDao on a RoomDatabase for four tables: images_table, videos_table,
 * duplicate_table and large_table. The constructor builds one insert adapter and one delete
 * adapter per table, and each insert or delete method wraps a single adapter call in its own
 * transaction. Each getAll method returns LiveData whose list is built on the database's query
 * executor and built again whenever its table is reported changed. Entities map to rows by column
 * name, with booleans kept as 1 or 0 and the duplicate path list kept as one text value through
 * ListConverters.
 */
package com.garrilia.studio.apps.battery.saver.customRoomDatabase;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class MediaDaoImpl implements SmartDao {
  /**
   * The database that every adapter, transaction and query in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapters, one per table; each builds its SQL from createQuery and fills the parameters
   * through bind for each entity passed in.
   */
  private final androidx.room.EntityInsertionAdapter<ImageEntity> __insertionAdapterOfImageEntity;

  private final androidx.room.EntityInsertionAdapter<TimedRecord> __insertionAdapterOfVideoEntity;

  private final androidx.room.EntityInsertionAdapter<DuplicateEntity> __insertionAdapterOfDuplicateEntity;

  private final androidx.room.EntityInsertionAdapter<LargeFileEntity> __insertionAdapterOfLargeFileEntity;

  /**
   * Delete adapters, one per table; they match rows by smart_Id alone, so only the entity's id
   * matters when deleting.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter<ImageEntity> __deletionAdapterOfImageEntity;

  private final androidx.room.EntityDeletionOrUpdateAdapter<TimedRecord> __deletionAdapterOfVideoEntity;

  private final androidx.room.EntityDeletionOrUpdateAdapter<DuplicateEntity> __deletionAdapterOfDuplicateEntity;

  private final androidx.room.EntityDeletionOrUpdateAdapter<LargeFileEntity> __deletionAdapterOfLargeFileEntity;

  public MediaDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Every adapter is created once here and reused by every later call; no other code in the
    // class assigns these fields.
    this.__insertionAdapterOfImageEntity = new androidx.room.EntityInsertionAdapter<ImageEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an entity whose id was never set reaches the
        // table with a NULL key rather than 0. OR REPLACE makes a row that collides with an
        // existing key replace it instead of failing.
        return "INSERT OR REPLACE INTO `images_table`(`smart_Id`,`imagesPath`,`dataShown`,`allDataSize`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ImageEntity value) {
        // Parameter positions must match the column list in the query: id, path, shown flag, size.
        stmt.bindLong(1, value.getSmartId());
        // A null path is stored as SQL NULL, and getString gives null back for it when the table
        // is read.
        if (value.getImagesPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImagesPath());
        }
        final int _tmp;
        // The flag is stored as 1 for true and 0 for false; the reads below treat any nonzero
        // value as true.
        _tmp = value.getDataShown() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getAllDataSize());
      }
    };
    this.__insertionAdapterOfVideoEntity = new androidx.room.EntityInsertionAdapter<TimedRecord>(__db) {
      @Override
      public String createQuery() {
        // Same columns and conflict rule as the images insert, applied to TimedRecord values in
        // videos_table.
        return "INSERT OR REPLACE INTO `videos_table`(`smart_Id`,`imagesPath`,`dataShown`,`allDataSize`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimedRecord value) {
        stmt.bindLong(1, value.getSmartId());
        if (value.getImagesPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImagesPath());
        }
        final int _tmp;
        _tmp = value.getDataShown() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getAllDataSize());
      }
    };
    this.__insertionAdapterOfDuplicateEntity = new androidx.room.EntityInsertionAdapter<DuplicateEntity>(__db) {
      @Override
      public String createQuery() {
        // duplicate_table takes a fifth column, imageName, after the same four as the other
        // tables.
        return "INSERT OR REPLACE INTO `duplicate_table`(`smart_Id`,`imagesPath`,`dataShown`,`allDataSize`,`imageName`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DuplicateEntity value) {
        stmt.bindLong(1, value.getSmartId());
        final String _tmp;
        // The whole path list becomes one text value in the imagesPath column; getAllDuplicates
        // reverses this with ListConverters.toStringList. If the converter returns null, the
        // column gets NULL.
        _tmp = ListConverters.toJson(value.getImagesPaths());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final int _tmp_1;
        _tmp_1 = value.getDataShown() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        stmt.bindLong(4, value.getAllDataSize());
        // Position 5 is imageName; a null name is stored as NULL.
        if (value.getImageName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageName());
        }
      }
    };
    this.__insertionAdapterOfLargeFileEntity = new androidx.room.EntityInsertionAdapter<LargeFileEntity>(__db) {
      @Override
      public String createQuery() {
        // Same four columns and nullif id handling as the images insert.
        return "INSERT OR REPLACE INTO `large_table`(`smart_Id`,`imagesPath`,`dataShown`,`allDataSize`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LargeFileEntity value) {
        stmt.bindLong(1, value.getSmartId());
        if (value.getImagesPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImagesPath());
        }
        final int _tmp;
        _tmp = value.getDataShown() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getAllDataSize());
      }
    };
    this.__deletionAdapterOfImageEntity = new androidx.room.EntityDeletionOrUpdateAdapter<ImageEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by smart_Id only, so the entity must carry the id read back from the
        // table; an id of 0 never matches a row inserted here, since nullif stored NULL for it and
        // NULL never equals 0.
        return "DELETE FROM `images_table` WHERE `smart_Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ImageEntity value) {
        stmt.bindLong(1, value.getSmartId());
      }
    };
    this.__deletionAdapterOfVideoEntity = new androidx.room.EntityDeletionOrUpdateAdapter<TimedRecord>(__db) {
      @Override
      public String createQuery() {
        // Same id-only match as the images delete.
        return "DELETE FROM `videos_table` WHERE `smart_Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimedRecord value) {
        stmt.bindLong(1, value.getSmartId());
      }
    };
    this.__deletionAdapterOfDuplicateEntity = new androidx.room.EntityDeletionOrUpdateAdapter<DuplicateEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound; the path list and name play no part in the match.
        return "DELETE FROM `duplicate_table` WHERE `smart_Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DuplicateEntity value) {
        stmt.bindLong(1, value.getSmartId());
      }
    };
    this.__deletionAdapterOfLargeFileEntity = new androidx.room.EntityDeletionOrUpdateAdapter<LargeFileEntity>(__db) {
      @Override
      public String createQuery() {
        // Same id-only match as the other deletes.
        return "DELETE FROM `large_table` WHERE `smart_Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LargeFileEntity value) {
        stmt.bindLong(1, value.getSmartId());
      }
    };
    new androidx.room.EntityDeletionOrUpdateAdapter<ImageEntity>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT rewrites every column of the row whose smart_Id equals the entity's id;
        // the id is bound twice, once as the new value and once as the match key.
        return "UPDATE OR ABORT `images_table` SET `smart_Id` = ?,`imagesPath` = ?,`dataShown` = ?,`allDataSize` = ? WHERE `smart_Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ImageEntity value) {
        stmt.bindLong(1, value.getSmartId());
        if (value.getImagesPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImagesPath());
        }
        final int _tmp;
        _tmp = value.getDataShown() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getAllDataSize());
        // The fifth parameter is the WHERE key, the same id bound again.
        stmt.bindLong(5, value.getSmartId());
      }
    };
    new androidx.room.EntityDeletionOrUpdateAdapter<TimedRecord>(__db) {
      @Override
      public String createQuery() {
        // Same five-parameter layout as the images update.
        return "UPDATE OR ABORT `videos_table` SET `smart_Id` = ?,`imagesPath` = ?,`dataShown` = ?,`allDataSize` = ? WHERE `smart_Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimedRecord value) {
        stmt.bindLong(1, value.getSmartId());
        if (value.getImagesPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImagesPath());
        }
        final int _tmp;
        _tmp = value.getDataShown() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getAllDataSize());
        stmt.bindLong(5, value.getSmartId());
      }
    };
    new androidx.room.EntityDeletionOrUpdateAdapter<DuplicateEntity>(__db) {
      @Override
      public String createQuery() {
        // Six parameters here, since imageName joins the list before the WHERE key.
        return "UPDATE OR ABORT `duplicate_table` SET `smart_Id` = ?,`imagesPath` = ?,`dataShown` = ?,`allDataSize` = ?,`imageName` = ? WHERE `smart_Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DuplicateEntity value) {
        stmt.bindLong(1, value.getSmartId());
        final String _tmp;
        // The list is converted the same way as on insert, so stored values stay in one format.
        _tmp = ListConverters.toJson(value.getImagesPaths());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final int _tmp_1;
        _tmp_1 = value.getDataShown() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        stmt.bindLong(4, value.getAllDataSize());
        if (value.getImageName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageName());
        }
        // Position 6 is the WHERE key.
        stmt.bindLong(6, value.getSmartId());
      }
    };
    new androidx.room.EntityDeletionOrUpdateAdapter<LargeFileEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `large_table` SET `smart_Id` = ?,`imagesPath` = ?,`dataShown` = ?,`allDataSize` = ? WHERE `smart_Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LargeFileEntity value) {
        stmt.bindLong(1, value.getSmartId());
        if (value.getImagesPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImagesPath());
        }
        final int _tmp;
        _tmp = value.getDataShown() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getAllDataSize());
        // The fifth parameter is the match key.
        stmt.bindLong(5, value.getSmartId());
      }
    };
  }

  @Override
  public void insertImage(final ImageEntity image) {
    // setTransactionSuccessful is reached only if insert returns normally; endTransaction in
    // finally then commits, or rolls back if insert threw, and the exception still reaches the
    // caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfImageEntity.insert(image);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertVideo(final TimedRecord video) {
    // Same transaction pattern as insertImage, for videos_table.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideoEntity.insert(video);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertDuplicate(final DuplicateEntity duplicate) {
    __db.beginTransaction();
    try {
      // One row per call; the path list is written as a single text value.
      __insertionAdapterOfDuplicateEntity.insert(duplicate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertLargeFile(final LargeFileEntity largeFileEntity) {
    __db.beginTransaction();
    try {
      // Same transaction pattern, for large_table.
      __insertionAdapterOfLargeFileEntity.insert(largeFileEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteImage(final ImageEntity image) {
    __db.beginTransaction();
    try {
      // handle runs the delete for this one entity; the count of removed rows it returns is
      // dropped, so deleting an absent row is silent.
      __deletionAdapterOfImageEntity.handle(image);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteVideo(final TimedRecord video) {
    __db.beginTransaction();
    try {
      // Same transaction pattern as deleteImage, for videos_table.
      __deletionAdapterOfVideoEntity.handle(video);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDuplicate(final DuplicateEntity duplicate) {
    __db.beginTransaction();
    try {
      // Same pattern; the match uses only the duplicate's id.
      __deletionAdapterOfDuplicateEntity.handle(duplicate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLargeFile(final LargeFileEntity large) {
    __db.beginTransaction();
    try {
      // Same pattern, for large_table.
      __deletionAdapterOfLargeFileEntity.handle(large);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<ImageEntity>> getAllImages() {
    // The query has no parameters, hence the count of 0 passed to acquire; the statement is held
    // for the life of the returned LiveData and released in finalize.
    final String _sql = "SELECT * FROM images_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute on the database's query executor rather than the caller's
    // thread, and getLiveData at the end hands back the observable result.
    return new androidx.lifecycle.ComputableLiveData<List<ImageEntity>>(__db.getQueryExecutor()) {
      private androidx.room.InvalidationTracker.Observer _observer;

      @Override
      protected List<ImageEntity> compute() {
        // The observer is created on the first compute only; later runs reuse it, so it is
        // registered once.
        if (_observer == null) {
          _observer = new androidx.room.InvalidationTracker.Observer("images_table") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // invalidate schedules compute again, so observers receive a fresh list after any
              // change to images_table.
              invalidate();
            }
          };
          // The tracker keeps only a weak reference, so the _observer field is what keeps the
          // observer alive while this object exists.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs the query on every compute; the cursor is closed in finally even if a column lookup
        // throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are looked up by name, so a missing column throws here instead of reading the
          // wrong data.
          final int _cursorIndexOfSmartId = _cursor.getColumnIndexOrThrow("smart_Id");
          final int _cursorIndexOfImagesPath = _cursor.getColumnIndexOrThrow("imagesPath");
          final int _cursorIndexOfDataShown = _cursor.getColumnIndexOrThrow("dataShown");
          final int _cursorIndexOfAllDataSize = _cursor.getColumnIndexOrThrow("allDataSize");
          // The list is sized to the row count up front; an empty table gives an empty list, not
          // null.
          final List<ImageEntity> _result = new ArrayList<ImageEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ImageEntity _item;
            final String _tmpImagesPath;
            _tmpImagesPath = _cursor.getString(_cursorIndexOfImagesPath);
            final boolean _tmpDataShown;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDataShown);
            // Any nonzero value reads as true, for example 1 gives true and 0 gives false.
            _tmpDataShown = _tmp != 0;
            final long _tmpAllDataSize;
            _tmpAllDataSize = _cursor.getLong(_cursorIndexOfAllDataSize);
            // The id is not a constructor argument, so it is set just after.
            _item = new ImageEntity(_tmpImagesPath,_tmpDataShown,_tmpAllDataSize);
            final int _tmpSmartId;
            // smart_Id is read as an int, to match the entity's int field.
            _tmpSmartId = _cursor.getInt(_cursorIndexOfSmartId);
            _item.setSmartId(_tmpSmartId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the shared query statement once this object is collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<TimedRecord>> getAllVideos() {
    // Same shape as getAllImages, reading videos_table into TimedRecord values.
    final String _sql = "SELECT * FROM videos_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new androidx.lifecycle.ComputableLiveData<List<TimedRecord>>(__db.getQueryExecutor()) {
      private androidx.room.InvalidationTracker.Observer _observer;

      @Override
      protected List<TimedRecord> compute() {
        if (_observer == null) {
          // The observer watches videos_table only, so changes to other tables do not rebuild this
          // list.
          _observer = new androidx.room.InvalidationTracker.Observer("videos_table") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The cursor is closed in finally on every path.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfSmartId = _cursor.getColumnIndexOrThrow("smart_Id");
          final int _cursorIndexOfImagesPath = _cursor.getColumnIndexOrThrow("imagesPath");
          final int _cursorIndexOfDataShown = _cursor.getColumnIndexOrThrow("dataShown");
          final int _cursorIndexOfAllDataSize = _cursor.getColumnIndexOrThrow("allDataSize");
          // Presized to the row count; no rows gives an empty list.
          final List<TimedRecord> _result = new ArrayList<TimedRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TimedRecord _item;
            final String _tmpImagesPath;
            _tmpImagesPath = _cursor.getString(_cursorIndexOfImagesPath);
            final boolean _tmpDataShown;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDataShown);
            _tmpDataShown = _tmp != 0;
            final long _tmpAllDataSize;
            _tmpAllDataSize = _cursor.getLong(_cursorIndexOfAllDataSize);
            // TimedRecord is built from path, flag and size; the id follows separately.
            _item = new TimedRecord(_tmpImagesPath,_tmpDataShown,_tmpAllDataSize);
            final int _tmpSmartId;
            _tmpSmartId = _cursor.getInt(_cursorIndexOfSmartId);
            _item.setSmartId(_tmpSmartId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the statement acquired for this query.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<DuplicateEntity>> getAllDuplicates() {
    // Reads every duplicate_table row, including imageName.
    final String _sql = "SELECT * FROM duplicate_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new androidx.lifecycle.ComputableLiveData<List<DuplicateEntity>>(__db.getQueryExecutor()) {
      private androidx.room.InvalidationTracker.Observer _observer;

      @Override
      protected List<DuplicateEntity> compute() {
        if (_observer == null) {
          // Rebuilds only when duplicate_table changes.
          _observer = new androidx.room.InvalidationTracker.Observer("duplicate_table") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfSmartId = _cursor.getColumnIndexOrThrow("smart_Id");
          // imagesPath holds the text made by ListConverters.toJson for a whole list, not a single
          // path.
          final int _cursorIndexOfImagesPaths = _cursor.getColumnIndexOrThrow("imagesPath");
          final int _cursorIndexOfDataShown = _cursor.getColumnIndexOrThrow("dataShown");
          final int _cursorIndexOfAllDataSize = _cursor.getColumnIndexOrThrow("allDataSize");
          final int _cursorIndexOfImageName = _cursor.getColumnIndexOrThrow("imageName");
          final List<DuplicateEntity> _result = new ArrayList<DuplicateEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DuplicateEntity _item;
            final ArrayList<String> _tmpImagesPaths;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfImagesPaths);
            // toStringList rebuilds the list that toJson wrote at insert time.
            _tmpImagesPaths = ListConverters.toStringList(_tmp);
            final boolean _tmpDataShown;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDataShown);
            _tmpDataShown = _tmp_1 != 0;
            final long _tmpAllDataSize;
            _tmpAllDataSize = _cursor.getLong(_cursorIndexOfAllDataSize);
            final String _tmpImageName;
            // A NULL imageName comes back as null.
            _tmpImageName = _cursor.getString(_cursorIndexOfImageName);
            _item = new DuplicateEntity(_tmpImagesPaths,_tmpDataShown,_tmpAllDataSize,_tmpImageName);
            final int _tmpSmartId;
            _tmpSmartId = _cursor.getInt(_cursorIndexOfSmartId);
            // Id set after construction, as for the other entity types.
            _item.setSmartId(_tmpSmartId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<LargeFileEntity>> getAllLargeFiles() {
    // Reads every large_table row with the same four columns as images_table.
    final String _sql = "SELECT * FROM large_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new androidx.lifecycle.ComputableLiveData<List<LargeFileEntity>>(__db.getQueryExecutor()) {
      private androidx.room.InvalidationTracker.Observer _observer;

      @Override
      protected List<LargeFileEntity> compute() {
        if (_observer == null) {
          // Rebuilds only when large_table changes.
          _observer = new androidx.room.InvalidationTracker.Observer("large_table") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The cursor is closed in finally whatever happens while reading.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfSmartId = _cursor.getColumnIndexOrThrow("smart_Id");
          final int _cursorIndexOfImagesPath = _cursor.getColumnIndexOrThrow("imagesPath");
          final int _cursorIndexOfDataShown = _cursor.getColumnIndexOrThrow("dataShown");
          final int _cursorIndexOfAllDataSize = _cursor.getColumnIndexOrThrow("allDataSize");
          final List<LargeFileEntity> _result = new ArrayList<LargeFileEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LargeFileEntity _item;
            final String _tmpImagesPath;
            _tmpImagesPath = _cursor.getString(_cursorIndexOfImagesPath);
            final boolean _tmpDataShown;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDataShown);
            // Any nonzero stored value means shown.
            _tmpDataShown = _tmp != 0;
            final long _tmpAllDataSize;
            _tmpAllDataSize = _cursor.getLong(_cursorIndexOfAllDataSize);
            // Built from path, flag and size; the id is set on the next lines.
            _item = new LargeFileEntity(_tmpImagesPath,_tmpDataShown,_tmpAllDataSize);
            final int _tmpSmartId;
            _tmpSmartId = _cursor.getInt(_cursorIndexOfSmartId);
            _item.setSmartId(_tmpSmartId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the statement acquired for this query.
        _statement.release();
      }
    }.getLiveData();
  }
}
