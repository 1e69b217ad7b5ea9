/*
 * Room data-access interface for the tunings table, with bulk insert, single-row update and
 * delete, and a LiveData of all rows.
 */
package com.syririx.toolbox.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.syririx.toolbox.db.entity.TuningEntity

@Dao
interface TuningDao {

    @Insert
    fun insertAll(tunings: List<TuningEntity>)

    @Update
    fun update(tuning: TuningEntity)

    @Delete
    fun delete(tuning: TuningEntity)

    @Query("SELECT * FROM tunings")
    fun getAll(): LiveData<List<TuningEntity>>
}
