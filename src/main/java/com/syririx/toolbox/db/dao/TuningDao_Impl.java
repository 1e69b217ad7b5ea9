/*
 * Implements TuningDao on the Room table "tunings": batch insert, delete and update go through
 * adapters, each in its own transaction. getAll returns LiveData that re-runs whenever the table
 * changes. The id is a nullable Integer. bindId writes either NULL or the number in every
 * statement that binds it, and the reader maps a NULL id back to null.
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

import com.syririx.toolbox.db.entity.TuningEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TuningDao_Impl implements TuningDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TuningEntity> __insertionAdapterOfTuningEntity;

  private final EntityDeletionOrUpdateAdapter<TuningEntity> __deletionAdapterOfTuningEntity;

  private final EntityDeletionOrUpdateAdapter<TuningEntity> __updateAdapterOfTuningEntity;

  public TuningDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // A null id is bound as NULL, so SQLite assigns the next AUTOINCREMENT value.
    this.__insertionAdapterOfTuningEntity = new EntityInsertionAdapter<TuningEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // On a constraint violation, OR ABORT makes the batch throw and the surrounding
        // transaction roll back.
        return "INSERT OR ABORT INTO `tunings` (`id`,`name`,`notes`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TuningEntity entity) {
        bindId(statement, 1, entity);
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getNotes());
      }
    };
    this.__deletionAdapterOfTuningEntity = new EntityDeletionOrUpdateAdapter<TuningEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // If the entity's id is null, the placeholder is bound as NULL. `id` = NULL is never true
        // in SQL, so such an entity deletes nothing.
        return "DELETE FROM `tunings` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TuningEntity entity) {
        bindId(statement, 1, entity);
      }
    };
    this.__updateAdapterOfTuningEntity = new EntityDeletionOrUpdateAdapter<TuningEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // As with delete, an entity whose id is null matches no row, so nothing is updated.
        return "UPDATE OR ABORT `tunings` SET `id` = ?,`name` = ?,`notes` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TuningEntity entity) {
        bindId(statement, 1, entity);
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getNotes());
        // The id is bound at 1 and again at 4 from the same entity, so the row keeps its id.
        bindId(statement, 4, entity);
      }
    };
  }

  private static void bindId(@NonNull final SupportSQLiteStatement statement, final int index,
      @NonNull final TuningEntity entity) {
    // getId() is read twice; the second read is unboxed to a long for bindLong.
    if (entity.getId() == null) {
      statement.bindNull(index);
    } else {
      statement.bindLong(index, entity.getId());
    }
  }

  @Override
  public void insertAll(final List<TuningEntity> tunings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the list, so one failing row rolls back all the others.
      __insertionAdapterOfTuningEntity.insert(tunings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TuningEntity tuning) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of affected rows returned by handle is dropped.
      __deletionAdapterOfTuningEntity.handle(tuning);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TuningEntity tuning) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTuningEntity.handle(tuning);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<TuningEntity>> getAll() {
    final String _sql = "SELECT * FROM tunings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only changes to "tunings" re-run this query. The query is released by the finalize below
    // once the LiveData is no longer referenced.
    return __db.getInvalidationTracker().createLiveData(new String[] {"tunings"}, false, new Callable<List<TuningEntity>>() {
      @Override
      @Nullable
      public List<TuningEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
          final List<TuningEntity> _result = new ArrayList<TuningEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Integer _tmpId;
            // The column is checked with isNull first, so a NULL id is read back as null rather
            // than as a number.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final String _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
            _result.add(new TuningEntity(_tmpId, _tmpName, _tmpNotes));
          }
          // The list is empty when the table has no rows; it is never null.
          return _result;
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

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // The list is empty because no type converters are needed: id, name and notes map directly to
    // SQLite types.
    return Collections.emptyList();
  }
}
