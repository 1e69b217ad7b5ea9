/*
 * Describes a row of the "tunings" table, whose null id lets Room assign the key on insert, and is
 * serialized with Moshi.
 */
package com.syririx.toolbox.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass

@Entity(tableName = "tunings")
@JsonClass(generateAdapter = true)
data class TuningEntity(@PrimaryKey(autoGenerate = true) val id: Int? = null,
                        val name: String,
                        val notes: String
)
