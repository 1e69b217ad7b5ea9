/*
 * Room data-access interface for the chordTypes table, keyed by name, with writes of one row or a
 * list and LiveData reads of all rows or of one type.
 */
package com.syririx.toolbox.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.syririx.toolbox.db.entity.ChordTypeEntity

@Dao
interface ChordTypeDao {

    @Insert
    fun insert(chordType: ChordTypeEntity)

    @Update
    fun update(chordType: ChordTypeEntity)

    @Delete
    fun delete(chordType: ChordTypeEntity)

    @Query("SELECT * FROM chordTypes")
    fun getAll(): LiveData<List<ChordTypeEntity>>

    /**
     * Name is the primary key, so at most one row matches; the LiveData holds null when none does.
     */
    @Query("SELECT * FROM chordTypes WHERE name = :name")
    fun getChordTypeByName(name: String): LiveData<ChordTypeEntity>

    @Insert
    fun insertAll(chordTypes: List<ChordTypeEntity>)


}
