package com.syririx.toolbox.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Class that represents the Canonical Position entity.
 */
@Entity(tableName = "canonicalPositions")
data class CanonicalPositionEntity(
    @PrimaryKey(autoGenerate = true) val id: Int? = null,
    val position: String,
    val fingerings: String
)
