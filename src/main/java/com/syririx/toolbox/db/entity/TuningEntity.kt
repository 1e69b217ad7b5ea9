package com.syririx.toolbox.db.entity

import com.squareup.moshi.JsonClass

/**
 * Moshi finds TuningEntityJsonAdapter by name through this annotation; id may be absent from JSON.
 */
@JsonClass(generateAdapter = true)
data class TuningEntity(val id: Int? = null,
                        val name: String,
                        val notes: String
)
