/*
 * Wraps the database's three DAOs in one object, so callers read positions, tunings and chord
 * types as LiveData without touching the DAOs. Every method hands the DAO's LiveData straight
 * through.
 */
package com.syririx.toolbox

import androidx.lifecycle.LiveData
import com.syririx.toolbox.db.ToolboxDatabase
import com.syririx.toolbox.db.dao.ChordTypeDao
import com.syririx.toolbox.db.dao.PositionDao
import com.syririx.toolbox.db.dao.TuningDao
import com.syririx.toolbox.db.entity.ChordTypeEntity
import com.syririx.toolbox.db.entity.PositionEntity
import com.syririx.toolbox.db.entity.TuningEntity

class DataRepository(val db: ToolboxDatabase) {
    private val positionDao: PositionDao = db.positionDao()
    private val tuningDao: TuningDao = db.tuningDao()
    private val chordTypeDao: ChordTypeDao = db.chordTypeDao()

    /**
     * Built once, when the repository is constructed, so every reader of positions shares the same
     * LiveData instance.
     */
    val positions: LiveData<List<PositionEntity>> = positionDao.getAll()

    /**
     * Unlike positions, this getter calls tuningDao.getAll() on each access, so each read returns
     * a separate LiveData.
     */
    val allTunings: LiveData<List<TuningEntity>>
        get() = tuningDao.getAll()

    fun getChordIntervals(name: String): LiveData<ChordTypeEntity> = chordTypeDao.getChordTypeByName(name)

    fun getAllChordTypes(): LiveData<List<ChordTypeEntity>> {
        return chordTypeDao.getAll()
    }

    fun getRandomPosition(): LiveData<PositionEntity> {
        return positionDao.getRandom()
    }

    fun getPositionsByName(name: String): LiveData<List<PositionEntity>> {
        return positionDao.getPositionsByName(name)
    }
}
