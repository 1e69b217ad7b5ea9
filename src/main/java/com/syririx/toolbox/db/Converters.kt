package com.syririx.toolbox.db

import androidx.room.TypeConverter

private const val SEPARATOR = ","

/**
 * Stores a List<String> as one TEXT value, its items joined by commas (so an item may not contain a
 * comma). An empty list is stored as "".
 */
class Converters {

    @TypeConverter
    fun fromStringList(list: List<String>?): String? = list?.joinToString(SEPARATOR)

    @TypeConverter
    fun toStringList(value: String?): List<String>? = when {
        value == null -> null
        value.isEmpty() -> emptyList()
        else -> value.split(SEPARATOR)
    }
}
