/*
 * Implements ChordTypeDao over the chordTypes table, which is keyed by name. Its intervals and
 * attributes list columns pass through Converters as comma-joined TEXT. bindColumns fills the
 * three leading parameters shared by insert and update. __readChordTypeEntities turns a cursor
 * into entities for both the list query and the single-row query. Each write runs in its own
 * transaction. Reads are LiveData that rerun when chordTypes changes. insertAll is the call
 * fillFromAssets uses to fill the table.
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

import com.syririx.toolbox.db.Converters;
import com.syririx.toolbox.db.entity.ChordTypeEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChordTypeDao_Impl implements ChordTypeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChordTypeEntity> __insertionAdapterOfChordTypeEntity;

  // The list columns (intervals, attributes) are stored as TEXT through this converter.
  private final Converters __converters = new Converters();

  private final EntityDeletionOrUpdateAdapter<ChordTypeEntity> __deletionAdapterOfChordTypeEntity;

  private final EntityDeletionOrUpdateAdapter<ChordTypeEntity> __updateAdapterOfChordTypeEntity;

  public ChordTypeDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChordTypeEntity = new EntityInsertionAdapter<ChordTypeEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR ABORT, an existing name aborts the statement. In insertAll that exception leaves
        // the transaction uncommitted, so none of the list is inserted.
        return "INSERT OR ABORT INTO `chordTypes` (`name`,`intervals`,`attributes`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ChordTypeEntity entity) {
        bindColumns(statement, entity);
      }
    };
    this.__deletionAdapterOfChordTypeEntity = new EntityDeletionOrUpdateAdapter<ChordTypeEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Delete matches on name only; the list columns play no part.
        return "DELETE FROM `chordTypes` WHERE `name` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ChordTypeEntity entity) {
        statement.bindString(1, entity.getName());
      }
    };
    this.__updateAdapterOfChordTypeEntity = new EntityDeletionOrUpdateAdapter<ChordTypeEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // name is bound both as the new value (parameter 1) and as the match (parameter 4), from
        // the same entity, so update cannot rename a row. An entity whose name is not in the table
        // updates nothing.
        return "UPDATE OR ABORT `chordTypes` SET `name` = ?,`intervals` = ?,`attributes` = ? WHERE `name` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ChordTypeEntity entity) {
        bindColumns(statement, entity);
        statement.bindString(4, entity.getName());
      }
    };
  }

  // Parameter numbers follow the column lists of both INSERT and UPDATE: 1 is name, 2 is
  // intervals, 3 is attributes.
  private void bindColumns(@NonNull final SupportSQLiteStatement statement,
      @NonNull final ChordTypeEntity entity) {
    statement.bindString(1, entity.getName());
    // A null list binds NULL. Otherwise the items are joined, e.g. ["a", "b"] binds "a,b".
    final String _tmp = __converters.fromStringList(entity.getIntervals());
    if (_tmp == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, _tmp);
    }
    final String _tmp_1 = __converters.fromStringList(entity.getAttributes());
    if (_tmp_1 == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, _tmp_1);
    }
  }

  @Override
  public void insert(final ChordTypeEntity chordType) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChordTypeEntity.insert(chordType);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<ChordTypeEntity> chordTypes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The list overload runs the one prepared statement for each entity inside this single
      // transaction, so either all rows commit or none do.
      __insertionAdapterOfChordTypeEntity.insert(chordTypes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ChordTypeEntity chordType) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfChordTypeEntity.handle(chordType);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ChordTypeEntity chordType) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfChordTypeEntity.handle(chordType);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<ChordTypeEntity>> getAll() {
    final String _sql = "SELECT * FROM chordTypes";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Rows are mapped by the shared helper, and the query reruns on each change to chordTypes
    // while the LiveData is observed.
    return __db.getInvalidationTracker().createLiveData(new String[] {"chordTypes"}, false, new Callable<List<ChordTypeEntity>>() {
      @Override
      @Nullable
      public List<ChordTypeEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readChordTypeEntities(_cursor);
        } finally {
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
   * Emits the matching row, or null when no chord type has that name.
   */
  @Override
  public LiveData<ChordTypeEntity> getChordTypeByName(final String name) {
    final String _sql = "SELECT * FROM chordTypes WHERE name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, name);
    return __db.getInvalidationTracker().createLiveData(new String[] {"chordTypes"}, false, new Callable<ChordTypeEntity>() {
      @Override
      @Nullable
      public ChordTypeEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<ChordTypeEntity> _rows = __readChordTypeEntities(_cursor);
          // name is the key, so at most one row matches. An empty result emits null.
          return _rows.isEmpty() ? null : _rows.get(0);
        } finally {
          _cursor.close();
        }
      }

      // As in getAll, the pooled query is released only when this callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @NonNull
  private List<ChordTypeEntity> __readChordTypeEntities(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfIntervals = CursorUtil.getColumnIndexOrThrow(_cursor, "intervals");
    final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
    final List<ChordTypeEntity> _result = new ArrayList<ChordTypeEntity>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final String _tmpName = _cursor.getString(_cursorIndexOfName);
      // A NULL cell is passed on as null, so the converter decides the result. For example, a
      // stored "a,b" comes back as [a, b].
      final String _tmp = _cursor.isNull(_cursorIndexOfIntervals) ? null : _cursor.getString(_cursorIndexOfIntervals);
      final List<String> _tmpIntervals = __converters.toStringList(_tmp);
      // intervals must be non-null in the entity, so a NULL column fails the whole read with
      // IllegalStateException. attributes, by contrast, may stay null.
      if (_tmpIntervals == null) {
        throw new IllegalStateException("Expected NON-NULL 'java.util.List<java.lang.String>', but it was NULL.");
      }
      final String _tmp_1 = _cursor.isNull(_cursorIndexOfAttributes) ? null : _cursor.getString(_cursorIndexOfAttributes);
      final List<String> _tmpAttributes = __converters.toStringList(_tmp_1);
      _result.add(new ChordTypeEntity(_tmpName, _tmpIntervals, _tmpAttributes));
    }
    return _result;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty even though Converters is used, because this DAO creates its own instance in
    // __converters and needs none from the database.
    return Collections.emptyList();
  }
}
