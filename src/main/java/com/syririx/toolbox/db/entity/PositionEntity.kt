package com.syririx.toolbox.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass

/**
 * Class that represents the Position entity.
 */
@Entity(tableName = "positions")
@JsonClass(generateAdapter = true)
data class PositionEntity(
    @PrimaryKey val id: String,
    val chordName: String,
    val rootName: String,
    val chordType: String,
    val position: String,
    val fingerings: String,
    var selected: Boolean = false
)
