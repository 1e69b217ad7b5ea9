/*
 * Implements CanonicalPositionDao over the canonicalPositions table, whose columns are id,
 * position and fingerings. Writes go through three prepared-statement adapters, and each call runs
 * in its own transaction. Reads return LiveData that Room's invalidation tracker reruns whenever
 * the table changes. bindId is shared by all three adapters so a null id is bound the same way
 * everywhere. __createListLiveData maps cursor rows back to entities for both queries.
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

import com.syririx.toolbox.db.entity.CanonicalPositionEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CanonicalPositionDao_Impl implements CanonicalPositionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CanonicalPositionEntity> __insertionAdapterOfCanonicalPositionEntity;

  private final EntityDeletionOrUpdateAdapter<CanonicalPositionEntity> __deletionAdapterOfCanonicalPositionEntity;

  private final EntityDeletionOrUpdateAdapter<CanonicalPositionEntity> __updateAdapterOfCanonicalPositionEntity;

  public CanonicalPositionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // A null id is bound as NULL, so SQLite assigns the next AUTOINCREMENT value.
    this.__insertionAdapterOfCanonicalPositionEntity = new EntityInsertionAdapter<CanonicalPositionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR ABORT, a row whose id already exists fails the statement. The exception leaves
        // insert before setTransactionSuccessful, so nothing is committed.
        return "INSERT OR ABORT INTO `canonicalPositions` (`id`,`position`,`fingerings`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CanonicalPositionEntity entity) {
        bindId(statement, 1, entity);
        statement.bindString(2, entity.getPosition());
        statement.bindString(3, entity.getFingerings());
      }
    };
    this.__deletionAdapterOfCanonicalPositionEntity = new EntityDeletionOrUpdateAdapter<CanonicalPositionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Matches on id alone. An entity with a null id binds NULL, and `id` = NULL is never true
        // in SQL, so nothing is deleted.
        return "DELETE FROM `canonicalPositions` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CanonicalPositionEntity entity) {
        bindId(statement, 1, entity);
      }
    };
    this.__updateAdapterOfCanonicalPositionEntity = new EntityDeletionOrUpdateAdapter<CanonicalPositionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The id is both set and matched, at parameters 1 and 4 from the same value, so an update
        // never moves a row to another id. With a null id no row matches.
        return "UPDATE OR ABORT `canonicalPositions` SET `id` = ?,`position` = ?,`fingerings` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CanonicalPositionEntity entity) {
        bindId(statement, 1, entity);
        statement.bindString(2, entity.getPosition());
        statement.bindString(3, entity.getFingerings());
        bindId(statement, 4, entity);
      }
    };
  }

  // The Integer id is unboxed for bindLong only after the null check, so a null id cannot throw
  // here.
  private static void bindId(@NonNull final SupportSQLiteStatement statement, final int index,
      @NonNull final CanonicalPositionEntity entity) {
    if (entity.getId() == null) {
      statement.bindNull(index);
    } else {
      statement.bindLong(index, entity.getId());
    }
  }

  @Override
  public void insert(final CanonicalPositionEntity canonicalPosition) {
    // Room throws IllegalStateException here if a suspending transaction is active, because a
    // blocking call must not run inside one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCanonicalPositionEntity.insert(canonicalPosition);
      // Marked successful only after the write returns. If the write throws, endTransaction in the
      // finally block rolls it back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CanonicalPositionEntity canonicalPosition) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE once for this entity. A row that is not there changes nothing and
      // raises no error.
      __deletionAdapterOfCanonicalPositionEntity.handle(canonicalPosition);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CanonicalPositionEntity canonicalPosition) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCanonicalPositionEntity.handle(canonicalPosition);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<CanonicalPositionEntity>> getAll() {
    final String _sql = "SELECT * FROM canonicalPositions";
    // Takes a pooled query with room for zero arguments. The LiveData's callable keeps it for as
    // long as that callable exists.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __createListLiveData(_statement);
  }

  @Override
  public LiveData<List<CanonicalPositionEntity>> getCanonicalPositionByPosition(final String position) {
    // Returns a list because more than one row may share a position value.
    final String _sql = "SELECT * FROM canonicalPositions WHERE position = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, position);
    return __createListLiveData(_statement);
  }

  /**
   * The query runs again on Room's query executor each time canonicalPositions changes while the
   * LiveData is observed.
   */
  private LiveData<List<CanonicalPositionEntity>> __createListLiveData(
      @NonNull final RoomSQLiteQuery _statement) {
    // The table array is what the tracker watches, so writes to other tables do not rerun this
    // query. false means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"canonicalPositions"}, false, new Callable<List<CanonicalPositionEntity>>() {
      @Override
      @Nullable
      public List<CanonicalPositionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name on each run, so the column order of SELECT * does
          // not matter. A missing column throws IllegalArgumentException.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfFingerings = CursorUtil.getColumnIndexOrThrow(_cursor, "fingerings");
          // Presized to the row count. An empty result gives an empty list, not null.
          final List<CanonicalPositionEntity> _result = new ArrayList<CanonicalPositionEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Integer _tmpId;
            // The entity's id is nullable, so a NULL cell becomes null rather than the 0 that
            // getInt would give.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final String _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
            final String _tmpFingerings = _cursor.getString(_cursorIndexOfFingerings);
            _result.add(new CanonicalPositionEntity(_tmpId, _tmpPosition, _tmpFingerings));
          }
          return _result;
        } finally {
          // Closed in the finally block, so the cursor is released even when a column lookup
          // throws.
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

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty, because this DAO maps no column through a type converter.
    return Collections.emptyList();
  }
}
