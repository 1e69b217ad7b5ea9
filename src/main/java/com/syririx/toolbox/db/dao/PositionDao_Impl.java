/*
 * Implements PositionDao on the Room table "positions". Writes use three statement adapters built
 * once in the constructor, and each write runs in its own transaction. Each read takes a pooled
 * RoomSQLiteQuery, binds its arguments and passes it to one of two helpers. Those helpers tie the
 * query to the invalidation tracker for "positions" and turn cursor rows into PositionEntity
 * objects through __readPositionEntities. Insert and update share bindColumns, so the column order
 * in their SQL must match binding indexes 1 to 7.
 */
package com.syririx.toolbox.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.syririx.toolbox.db.entity.PositionEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PositionDao_Impl implements PositionDao {
  // The one database behind every adapter, transaction and LiveData query in this class.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PositionEntity> __insertionAdapterOfPositionEntity;

  private final EntityDeletionOrUpdateAdapter<PositionEntity> __deletionAdapterOfPositionEntity;

  private final EntityDeletionOrUpdateAdapter<PositionEntity> __updateAdapterOfPositionEntity;

  public PositionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPositionEntity = new EntityInsertionAdapter<PositionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR ABORT, a constraint violation makes the statement throw.
        // setTransactionSuccessful is then skipped, and endTransaction rolls the write back.
        return "INSERT OR ABORT INTO `positions` (`id`,`chordName`,`rootName`,`chordType`,`position`,`fingerings`,`selected`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PositionEntity entity) {
        bindColumns(statement, entity);
      }
    };
    this.__deletionAdapterOfPositionEntity = new EntityDeletionOrUpdateAdapter<PositionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Rows are matched by id alone. The other fields of the entity are ignored, and an id with
        // no row deletes nothing.
        return "DELETE FROM `positions` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PositionEntity entity) {
        statement.bindString(1, entity.getId());
      }
    };
    this.__updateAdapterOfPositionEntity = new EntityDeletionOrUpdateAdapter<PositionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The id is also written to itself: placeholders 1 and 8 both get entity.getId(), so this
        // statement cannot move a row to a new id.
        return "UPDATE OR ABORT `positions` SET `id` = ?,`chordName` = ?,`rootName` = ?,`chordType` = ?,`position` = ?,`fingerings` = ?,`selected` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PositionEntity entity) {
        bindColumns(statement, entity);
        // Index 8 is the WHERE placeholder, after the seven SET values that bindColumns fills.
        statement.bindString(8, entity.getId());
      }
    };
  }

  /**
   * Binds the seven columns in table order; selected is stored as 0 or 1.
   */
  private static void bindColumns(@NonNull final SupportSQLiteStatement statement,
      @NonNull final PositionEntity entity) {
    statement.bindString(1, entity.getId());
    statement.bindString(2, entity.getChordName());
    statement.bindString(3, entity.getRootName());
    statement.bindString(4, entity.getChordType());
    statement.bindString(5, entity.getPosition());
    statement.bindString(6, entity.getFingerings());
    final int _tmp = entity.getSelected() ? 1 : 0;
    statement.bindLong(7, _tmp);
  }

  @Override
  public void insert(final PositionEntity position) {
    // setTransactionSuccessful is reached only when the adapter call returns normally; otherwise
    // the finally block ends the transaction without committing.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPositionEntity.insert(position);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<PositionEntity> positions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is one transaction: if the third of five rows fails, the first two are
      // rolled back too. An empty list commits an empty transaction.
      __insertionAdapterOfPositionEntity.insert(positions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PositionEntity position) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, which is dropped, so callers cannot tell
      // whether a row matched.
      __deletionAdapterOfPositionEntity.handle(position);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PositionEntity position) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPositionEntity.handle(position);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<PositionEntity>> getAll() {
    final String _sql = "SELECT * FROM positions";
    // The second argument is the number of placeholders, 0 here. The pooled query is released by
    // the finalize in the helper, not here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __createListLiveData(_statement);
  }

  @Override
  public LiveData<List<PositionEntity>> getPositionsByRoot(final String root) {
    final String _sql = "SELECT * FROM positions WHERE rootName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Placeholder indexes start at 1.
    _statement.bindString(1, root);
    return __createListLiveData(_statement);
  }

  @Override
  public LiveData<List<PositionEntity>> getPositionsByType(final String type) {
    final String _sql = "SELECT * FROM positions WHERE chordType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, type);
    return __createListLiveData(_statement);
  }

  @Override
  public LiveData<List<PositionEntity>> getPositionsByRootAndType(final String root,
      final String type) {
    final String _sql = "SELECT * FROM positions WHERE rootName = ? AND chordType = ?";
    // Indexes follow the order of the placeholders: 1 is rootName and 2 is chordType.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, root);
    _statement.bindString(2, type);
    return __createListLiveData(_statement);
  }

  /**
   * The id column is TEXT: SQLite applies its affinity to the bound integer, so 12 matches "12".
   */
  @Override
  public LiveData<PositionEntity> getPositionByID(final int id) {
    final String _sql = "SELECT * FROM positions WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    return __createSingleLiveData(_statement);
  }

  @Override
  public LiveData<List<PositionEntity>> getPositionsByName(final String name) {
    final String _sql = "SELECT * FROM positions WHERE chordName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, name);
    return __createListLiveData(_statement);
  }

  @Override
  public LiveData<List<PositionEntity>> getPositionsByPosition(final String position) {
    final String _sql = "SELECT * FROM positions WHERE position = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, position);
    return __createListLiveData(_statement);
  }

  @Override
  public LiveData<PositionEntity> getRandom() {
    // Each re-run, after any change to positions, can emit a different row. An empty table emits
    // null through __createSingleLiveData.
    final String _sql = "SELECT * FROM positions ORDER BY RANDOM() LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __createSingleLiveData(_statement);
  }

  /**
   * The query runs again on Room's query executor each time positions changes while the LiveData
   * is observed.
   */
  private LiveData<List<PositionEntity>> __createListLiveData(
      @NonNull final RoomSQLiteQuery _statement) {
    // The array names the tables whose changes trigger a re-run. The false means the query runs
    // outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"positions"}, false, new Callable<List<PositionEntity>>() {
      @Override
      @Nullable
      public List<PositionEntity> call() throws Exception {
        // The query is run without a cancellation signal; the same pooled statement is used on
        // every re-run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readPositionEntities(_cursor);
        } finally {
          // Closed in finally, so a missing-column exception while mapping does not leak the
          // cursor.
          _cursor.close();
        }
      }

      // The pooled query goes back to the pool once the LiveData is no longer referenced.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits the first row, or null when no row matches.
   */
  private LiveData<PositionEntity> __createSingleLiveData(
      @NonNull final RoomSQLiteQuery _statement) {
    return __db.getInvalidationTracker().createLiveData(new String[] {"positions"}, false, new Callable<PositionEntity>() {
      @Override
      @Nullable
      public PositionEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<PositionEntity> _rows = __readPositionEntities(_cursor);
          // The whole result is mapped even though only the first row is kept. For
          // getPositionByID, a second row with the same id would be dropped silently.
          return _rows.isEmpty() ? null : _rows.get(0);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @NonNull
  private static List<PositionEntity> __readPositionEntities(@NonNull final Cursor _cursor) {
    // Indexes are looked up by name once, before the loop. An exception is thrown if the table
    // lacks one of these columns.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfChordName = CursorUtil.getColumnIndexOrThrow(_cursor, "chordName");
    final int _cursorIndexOfRootName = CursorUtil.getColumnIndexOrThrow(_cursor, "rootName");
    final int _cursorIndexOfChordType = CursorUtil.getColumnIndexOrThrow(_cursor, "chordType");
    final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
    final int _cursorIndexOfFingerings = CursorUtil.getColumnIndexOrThrow(_cursor, "fingerings");
    final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
    // getCount is used to size the list up front, so it does not grow while rows are added.
    final List<PositionEntity> _result = new ArrayList<PositionEntity>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final String _tmpId = _cursor.getString(_cursorIndexOfId);
      final String _tmpChordName = _cursor.getString(_cursorIndexOfChordName);
      final String _tmpRootName = _cursor.getString(_cursorIndexOfRootName);
      final String _tmpChordType = _cursor.getString(_cursorIndexOfChordType);
      final String _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
      final String _tmpFingerings = _cursor.getString(_cursorIndexOfFingerings);
      // Any non-zero value reads as true, the reverse of the 0/1 written by bindColumns.
      final boolean _tmpSelected = _cursor.getInt(_cursorIndexOfSelected) != 0;
      _result.add(new PositionEntity(_tmpId, _tmpChordName, _tmpRootName, _tmpChordType,
          _tmpPosition, _tmpFingerings, _tmpSelected));
    }
    return _result;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // The list is empty because no type converters are needed: every column is read as a string,
    // plus one int.
    return Collections.emptyList();
  }
}
