/*
 * Declares the app's Room database over four entity tables and hands out one shared instance.
 * getDatabase builds that instance lazily under a lock. When the database file is first created,
 * FillFromAssetsCallback launches an IO coroutine that reads tunings, chord types and positions
 * from JSON assets and inserts them. Canonical positions are not filled from assets, so that table
 * starts empty. List columns are mapped through Converters.
 */
package com.syririx.toolbox.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.syririx.toolbox.db.dao.CanonicalPositionDao
import com.syririx.toolbox.db.dao.ChordTypeDao
import com.syririx.toolbox.db.dao.PositionDao
import com.syririx.toolbox.db.dao.TuningDao
import com.syririx.toolbox.db.entity.CanonicalPositionEntity
import com.syririx.toolbox.db.entity.ChordTypeEntity
import com.syririx.toolbox.db.entity.PositionEntity
import com.syririx.toolbox.db.entity.TuningEntity
import com.syririx.toolbox.utils.TUNING_JSON_FILENAME
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * This is the file name Room opens. A new name gives a new, empty file, which onCreate then fills
 * again.
 */
private const val DATABASE_NAME = "toolbox_database"
/**
 * Paths are relative to the assets folder and are read by readJsonList.
 */
private const val CHORD_TYPES_JSON_FILENAME = "chords/chord_types.json"
private const val POSITIONS_JSON_FILENAME = "chords/positions.json"

/**
 * No annotation processor runs: ToolboxDatabase_Impl is written by hand and Room finds it by name.
 */
@Database(
    entities = [CanonicalPositionEntity::class, PositionEntity::class, TuningEntity::class, ChordTypeEntity::class],
    version = 5,
    exportSchema = false
)
@TypeConverters(Converters::class)
abstract class ToolboxDatabase : RoomDatabase() {

    abstract fun tuningDao(): TuningDao
    abstract fun positionDao(): PositionDao
    abstract fun chordTypeDao(): ChordTypeDao
    abstract fun canonicalPositionDao(): CanonicalPositionDao

    companion object {
        @Volatile
        private var INSTANCE: ToolboxDatabase? = null

        /**
         * One database for the whole app. The scope is used only once, when the database file is
         * created, to fill the tables from the JSON assets.
         */
        fun getDatabase(context: Context, scope: CoroutineScope): ToolboxDatabase {
            // The fast path reads without locking. Inside the lock INSTANCE is read again, so two
            // threads racing here build only one database.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    ToolboxDatabase::class.java,
                    DATABASE_NAME
                )
                    .addCallback(FillFromAssetsCallback(context.applicationContext, scope))
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }

    /**
     * Room opens the file lazily, at the first query, so INSTANCE is already set when onCreate runs.
     */
    private class FillFromAssetsCallback(
        private val context: Context,
        private val scope: CoroutineScope
    ) : RoomDatabase.Callback() {

        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
            // When INSTANCE is null at this point, nothing is filled. Because onCreate does not
            // run again for a file that already exists, those tables would stay empty.
            INSTANCE?.let { database ->
                scope.launch(Dispatchers.IO) {
                    // This runs off the main thread. Queries made before it finishes see empty
                    // tables.
                    fillFromAssets(context, database)
                }
            }
        }
    }
}

/**
 * The three inserts are separate calls, not one shared transaction. If a later one throws, earlier
 * tables stay filled and the rest stay empty.
 */
private fun fillFromAssets(context: Context, database: ToolboxDatabase) {
    val moshi = Moshi.Builder().build()
    database.tuningDao().insertAll(readJsonList(context, moshi, TUNING_JSON_FILENAME, TuningEntity::class.java))
    database.chordTypeDao().insertAll(readJsonList(context, moshi, CHORD_TYPES_JSON_FILENAME, ChordTypeEntity::class.java))
    database.positionDao().insertAll(readJsonList(context, moshi, POSITIONS_JSON_FILENAME, PositionEntity::class.java))
}

/**
 * Reads the whole asset as text, then parses it as a JSON array of T through a List<T> adapter.
 */
private fun <T> readJsonList(context: Context, moshi: Moshi, fileName: String, type: Class<T>): List<T> {
    val json = context.assets.open(fileName).bufferedReader().use { it.readText() }
    val adapter = moshi.adapter<List<T>>(Types.newParameterizedType(List::class.java, type))
    // fromJson returns null for a JSON null literal, which the !! turns into NullPointerException.
    // A malformed file throws from fromJson itself.
    return adapter.fromJson(json)!!.also { Timber.d("Database: ${it.size} entries read from $fileName") }
}
