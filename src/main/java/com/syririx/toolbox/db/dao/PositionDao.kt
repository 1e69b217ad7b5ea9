/*
 * Room data-access interface for the positions table. Writes go through single-row insert, update
 * and delete or a bulk insertAll. Every read returns LiveData, filtering by root, chord type, both
 * together, id, chord name or position string, or picking one random row. Room re-runs the query
 * behind each LiveData whenever the table changes.
 */
package com.syririx.toolbox.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.syririx.toolbox.db.entity.PositionEntity

@Dao
interface PositionDao {

    @Insert
    fun insert(position: PositionEntity)

    @Update
    fun update(position: PositionEntity)

    @Delete
    fun delete(position: PositionEntity)

    @Query("SELECT * FROM positions")
    fun getAll(): LiveData<List<PositionEntity>>

    @Query("SELECT * FROM positions WHERE rootName = :root")
    fun getPositionsByRoot(root: String): LiveData<List<PositionEntity>>

    @Query("SELECT * FROM positions WHERE chordType = :type")
    fun getPositionsByType(type: String): LiveData<List<PositionEntity>>

    @Query("SELECT * FROM positions WHERE rootName = :root AND chordType = :type")
    fun getPositionsByRootAndType(root: String, type: String): LiveData<List<PositionEntity>>

    @Query("SELECT * FROM positions WHERE id = :id")
    fun getPositionByID(id: Int): LiveData<PositionEntity>

    @Query("SELECT * FROM positions WHERE chordName = :name")
    fun getPositionsByName(name: String): LiveData<List<PositionEntity>>

    @Query("SELECT * FROM positions WHERE position = :position")
    fun getPositionsByPosition(position: String): LiveData<List<PositionEntity>>

    @Insert
    fun insertAll(positions: List<PositionEntity>)

    /**
     * ORDER BY RANDOM() orders the whole table before LIMIT 1, so the cost grows with the row
     * count; an empty table yields null.
     */
    @Query("SELECT * FROM positions ORDER BY RANDOM() LIMIT 1")
    fun getRandom(): LiveData<PositionEntity>

}
