/*
 * Concrete Room database over four tables (canonicalPositions, positions, tunings and chordTypes)
 * at schema version 5. createOpenHelper wires a RoomOpenHelper delegate that creates, drops and
 * validates these tables and passes lifecycle events on to the registered callbacks. On open, the
 * delegate stores the database handle and starts the invalidation tracker from
 * createInvalidationTracker, which watches the same four tables. Each DAO accessor lazily builds
 * one implementation bound to this instance. clearAllTables empties every table in one transaction
 * and then compacts the file.
 */
package com.syririx.toolbox.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.syririx.toolbox.db.dao.CanonicalPositionDao;
import com.syririx.toolbox.db.dao.CanonicalPositionDao_Impl;
import com.syririx.toolbox.db.dao.ChordTypeDao;
import com.syririx.toolbox.db.dao.ChordTypeDao_Impl;
import com.syririx.toolbox.db.dao.PositionDao;
import com.syririx.toolbox.db.dao.PositionDao_Impl;
import com.syririx.toolbox.db.dao.TuningDao;
import com.syririx.toolbox.db.dao.TuningDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ToolboxDatabase_Impl extends ToolboxDatabase {
  // Each DAO field is volatile so the unlocked null check in its accessor sees a fully built
  // instance published by another thread; each stays null until first requested.
  private volatile TuningDao _tuningDao;

  private volatile CanonicalPositionDao _canonicalPositionDao;

  private volatile PositionDao _positionDao;

  private volatile ChordTypeDao _chordTypeDao;

  // Wraps the schema delegate in a RoomOpenHelper and hands it to the configured factory. The
  // first string passed with the delegate is the same value createAllTables stores in
  // room_master_table; RoomOpenHelper compares the stored value with it when the file is opened.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 5 given to the delegate is the schema version that RoomOpenHelper compares with the
    // file's version to decide between create, migrate and open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The unique index means two rows with the same position text cannot coexist, so an insert
        // repeating a position hits a constraint conflict that the DAO's conflict strategy must
        // handle.
        db.execSQL("CREATE TABLE IF NOT EXISTS `canonicalPositions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `position` TEXT NOT NULL, `fingerings` TEXT NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_canonicalPositions_position` ON `canonicalPositions` (`position`)");
        // Unlike the other id columns, the positions key is a caller-supplied TEXT value with no
        // AUTOINCREMENT, so every insert must provide it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `positions` (`id` TEXT NOT NULL, `chordName` TEXT NOT NULL, `rootName` TEXT NOT NULL, `chordType` TEXT NOT NULL, `position` TEXT NOT NULL, `fingerings` TEXT NOT NULL, `selected` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_positions_chordName` ON `positions` (`chordName`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_positions_rootName` ON `positions` (`rootName`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_positions_chordType` ON `positions` (`chordType`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_positions_position` ON `positions` (`position`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_positions_fingerings` ON `positions` (`fingerings`)");
        // AUTOINCREMENT has SQLite assign ids that are never reused after deletion.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tunings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `notes` TEXT NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_tunings_name` ON `tunings` (`name`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_tunings_notes` ON `tunings` (`notes`)");
        // attributes is the only nullable column across all four tables; name is both the primary
        // key and covered by its own separate index.
        db.execSQL("CREATE TABLE IF NOT EXISTS `chordTypes` (`name` TEXT NOT NULL, `intervals` TEXT NOT NULL, `attributes` TEXT, PRIMARY KEY(`name`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_chordTypes_name` ON `chordTypes` (`name`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_chordTypes_intervals` ON `chordTypes` (`intervals`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_chordTypes_attributes` ON `chordTypes` (`attributes`)");
        // INSERT OR REPLACE on the fixed id 42 overwrites the stored hash row rather than failing
        // on the key when creation runs again.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b7a693ec9051c9eae7cb514be54f5c65')");
      }

      // Drops the four entity tables but leaves room_master_table in place; the later INSERT OR
      // REPLACE in createAllTables overwrites its row. Callbacks are told through
      // onDestructiveMigration only after the tables are gone.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `canonicalPositions`");
        db.execSQL("DROP TABLE IF EXISTS `positions`");
        db.execSQL("DROP TABLE IF EXISTS `tunings`");
        db.execSQL("DROP TABLE IF EXISTS `chordTypes`");
        // mCallbacks is null when no callbacks were registered, hence the guard before iterating
        // by index.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs after the tables exist, so registered onCreate callbacks can seed data into them.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Order matters: mDatabase is assigned and invalidation tracking is initialized before user
      // onOpen callbacks run, so a callback that writes through this database already triggers
      // change notifications.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Removes full-text-search sync triggers before migrations run; the empty shadow-table map
      // in createInvalidationTracker shows no such tables are declared here.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Builds the expected TableInfo for each table and compares it with TableInfo.read from the
      // actual file. It returns at the first mismatching table with the expected and found layouts
      // in the message, so later tables are not checked. Column, index and foreign-key definitions
      // must all match what createAllTables emits, or opening an existing file fails validation.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsCanonicalPositions = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are name, SQL type, notNull, position in the primary key (0 means not
        // part of it) and default. id is notNull false because the CREATE statement declares
        // INTEGER PRIMARY KEY AUTOINCREMENT without NOT NULL, and it sits at key position 1.
        _columnsCanonicalPositions.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCanonicalPositions.put("position", new TableInfo.Column("position", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCanonicalPositions.put("fingerings", new TableInfo.Column("fingerings", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys exist on any table, so every foreign-key set is empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCanonicalPositions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCanonicalPositions = new HashSet<TableInfo.Index>(1);
        // The true flag marks the index as unique, matching CREATE UNIQUE INDEX above; each index
        // lists one column in ascending order.
        _indicesCanonicalPositions.add(new TableInfo.Index("index_canonicalPositions_position", true, Arrays.asList("position"), Arrays.asList("ASC")));
        final TableInfo _infoCanonicalPositions = new TableInfo("canonicalPositions", _columnsCanonicalPositions, _foreignKeysCanonicalPositions, _indicesCanonicalPositions);
        final TableInfo _existingCanonicalPositions = TableInfo.read(db, "canonicalPositions");
        if (!_infoCanonicalPositions.equals(_existingCanonicalPositions)) {
          return new RoomOpenHelper.ValidationResult(false, "canonicalPositions(com.syririx.toolbox.db.entity.CanonicalPositionEntity).\n"
                  + " Expected:\n" + _infoCanonicalPositions + "\n"
                  + " Found:\n" + _existingCanonicalPositions);
        }
        final HashMap<String, TableInfo.Column> _columnsPositions = new HashMap<String, TableInfo.Column>(7);
        // Here id is TEXT NOT NULL, so notNull is true while the key position is still 1.
        _columnsPositions.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPositions.put("chordName", new TableInfo.Column("chordName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPositions.put("rootName", new TableInfo.Column("rootName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPositions.put("chordType", new TableInfo.Column("chordType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPositions.put("position", new TableInfo.Column("position", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPositions.put("fingerings", new TableInfo.Column("fingerings", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPositions.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPositions = new HashSet<TableInfo.ForeignKey>(0);
        // All five non-unique single-column indices must be present with these exact names for the
        // table to validate.
        final HashSet<TableInfo.Index> _indicesPositions = new HashSet<TableInfo.Index>(5);
        _indicesPositions.add(new TableInfo.Index("index_positions_chordName", false, Arrays.asList("chordName"), Arrays.asList("ASC")));
        _indicesPositions.add(new TableInfo.Index("index_positions_rootName", false, Arrays.asList("rootName"), Arrays.asList("ASC")));
        _indicesPositions.add(new TableInfo.Index("index_positions_chordType", false, Arrays.asList("chordType"), Arrays.asList("ASC")));
        _indicesPositions.add(new TableInfo.Index("index_positions_position", false, Arrays.asList("position"), Arrays.asList("ASC")));
        _indicesPositions.add(new TableInfo.Index("index_positions_fingerings", false, Arrays.asList("fingerings"), Arrays.asList("ASC")));
        final TableInfo _infoPositions = new TableInfo("positions", _columnsPositions, _foreignKeysPositions, _indicesPositions);
        final TableInfo _existingPositions = TableInfo.read(db, "positions");
        if (!_infoPositions.equals(_existingPositions)) {
          return new RoomOpenHelper.ValidationResult(false, "positions(com.syririx.toolbox.db.entity.PositionEntity).\n"
                  + " Expected:\n" + _infoPositions + "\n"
                  + " Found:\n" + _existingPositions);
        }
        final HashMap<String, TableInfo.Column> _columnsTunings = new HashMap<String, TableInfo.Column>(3);
        // Same shape as the canonicalPositions key: an AUTOINCREMENT integer id declared without
        // NOT NULL.
        _columnsTunings.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTunings.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTunings.put("notes", new TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTunings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTunings = new HashSet<TableInfo.Index>(2);
        _indicesTunings.add(new TableInfo.Index("index_tunings_name", false, Arrays.asList("name"), Arrays.asList("ASC")));
        _indicesTunings.add(new TableInfo.Index("index_tunings_notes", false, Arrays.asList("notes"), Arrays.asList("ASC")));
        final TableInfo _infoTunings = new TableInfo("tunings", _columnsTunings, _foreignKeysTunings, _indicesTunings);
        final TableInfo _existingTunings = TableInfo.read(db, "tunings");
        if (!_infoTunings.equals(_existingTunings)) {
          return new RoomOpenHelper.ValidationResult(false, "tunings(com.syririx.toolbox.db.entity.TuningEntity).\n"
                  + " Expected:\n" + _infoTunings + "\n"
                  + " Found:\n" + _existingTunings);
        }
        final HashMap<String, TableInfo.Column> _columnsChordTypes = new HashMap<String, TableInfo.Column>(3);
        // name is the single-column primary key, so its key position is 1 and it is not null.
        _columnsChordTypes.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChordTypes.put("intervals", new TableInfo.Column("intervals", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull false matches the nullable attributes column; flipping it without changing the
        // CREATE statement would fail validation.
        _columnsChordTypes.put("attributes", new TableInfo.Column("attributes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChordTypes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChordTypes = new HashSet<TableInfo.Index>(3);
        _indicesChordTypes.add(new TableInfo.Index("index_chordTypes_name", false, Arrays.asList("name"), Arrays.asList("ASC")));
        _indicesChordTypes.add(new TableInfo.Index("index_chordTypes_intervals", false, Arrays.asList("intervals"), Arrays.asList("ASC")));
        _indicesChordTypes.add(new TableInfo.Index("index_chordTypes_attributes", false, Arrays.asList("attributes"), Arrays.asList("ASC")));
        final TableInfo _infoChordTypes = new TableInfo("chordTypes", _columnsChordTypes, _foreignKeysChordTypes, _indicesChordTypes);
        final TableInfo _existingChordTypes = TableInfo.read(db, "chordTypes");
        if (!_infoChordTypes.equals(_existingChordTypes)) {
          return new RoomOpenHelper.ValidationResult(false, "chordTypes(com.syririx.toolbox.db.entity.ChordTypeEntity).\n"
                  + " Expected:\n" + _infoChordTypes + "\n"
                  + " Found:\n" + _existingChordTypes);
        }
        // Reached only when all four tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b7a693ec9051c9eae7cb514be54f5c65", "fcc2afebad92b8c4078a84ec1fa02ab4");
    // config.name picks the database file; SupportSQLiteOpenHelper treats a null name as an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Tracks changes to the four tables; with no full-text-search shadow tables or views, both maps
  // are empty. The table names listed must match those created above for observers of each table
  // to be notified.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "canonicalPositions","positions","tunings","chordTypes");
  }

  // Throws when called on the main thread. All deletes share one transaction, and since no table
  // has foreign keys, their order does not matter.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `canonicalPositions`");
      _db.execSQL("DELETE FROM `positions`");
      _db.execSQL("DELETE FROM `tunings`");
      _db.execSQL("DELETE FROM `chordTypes`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction rolls the deletes back unless setTransactionSuccessful was reached; the
      // checkpoint and VACUUM below still run after a failure.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead-log content into the main file before VACUUM rebuilds
      // it; the returned cursor is closed immediately.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped while an enclosing
      // transaction is still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation reports, so Room can check
  // that the converters supplied at build time cover each DAO.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TuningDao.class, TuningDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CanonicalPositionDao.class, CanonicalPositionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PositionDao.class, PositionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChordTypeDao.class, ChordTypeDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are needed, so an empty set is returned.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No automatic migrations are defined between schema versions, so the list is empty.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  // Double-checked locking on this instance: the fast path skips the lock once the DAO exists, and
  // the re-check inside the lock ensures at most one instance is created even when threads race.
  // The other three accessors follow the same pattern.
  @Override
  public TuningDao tuningDao() {
    if (_tuningDao != null) {
      return _tuningDao;
    } else {
      synchronized(this) {
        if(_tuningDao == null) {
          _tuningDao = new TuningDao_Impl(this);
        }
        return _tuningDao;
      }
    }
  }

  @Override
  public CanonicalPositionDao canonicalPositionDao() {
    if (_canonicalPositionDao != null) {
      return _canonicalPositionDao;
    } else {
      synchronized(this) {
        if(_canonicalPositionDao == null) {
          _canonicalPositionDao = new CanonicalPositionDao_Impl(this);
        }
        return _canonicalPositionDao;
      }
    }
  }

  @Override
  public PositionDao positionDao() {
    if (_positionDao != null) {
      return _positionDao;
    } else {
      synchronized(this) {
        if(_positionDao == null) {
          _positionDao = new PositionDao_Impl(this);
        }
        return _positionDao;
      }
    }
  }

  @Override
  public ChordTypeDao chordTypeDao() {
    if (_chordTypeDao != null) {
      return _chordTypeDao;
    } else {
      synchronized(this) {
        if(_chordTypeDao == null) {
          _chordTypeDao = new ChordTypeDao_Impl(this);
        }
        return _chordTypeDao;
      }
    }
  }
}
