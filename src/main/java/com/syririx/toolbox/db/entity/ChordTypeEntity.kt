package com.syririx.toolbox.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass

/**
 * Class that represents the Chord Type entity.
 *
 * This entity defines the intervals of the notes in the chord type.
 */
@Entity(tableName = "chordTypes")
@JsonClass(generateAdapter = true)
data class ChordTypeEntity(
    @PrimaryKey val name: String,
    val intervals: List<String>,
    val attributes: List<String>? = null
)
