/*
 * Room data-access interface for the canonicalPositions table, with single-row insert, update and
 * delete, and LiveData reads of every row or of the rows matching one position string.
 */
package com.syririx.toolbox.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.syririx.toolbox.db.entity.CanonicalPositionEntity

@Dao
interface CanonicalPositionDao {

    @Insert
    fun insert(canonicalPosition: CanonicalPositionEntity)

    @Update
    fun update(canonicalPosition: CanonicalPositionEntity)

    @Delete
    fun delete(canonicalPosition: CanonicalPositionEntity)

    @Query("SELECT * FROM canonicalPositions")
    fun getAll(): LiveData<List<CanonicalPositionEntity>>

    /**
     * The entity does not make position unique, so several rows can match and a list is returned.
     */
    @Query("SELECT * FROM canonicalPositions WHERE position = :position")
    fun getCanonicalPositionByPosition(position: String): LiveData<List<CanonicalPositionEntity>>

}
