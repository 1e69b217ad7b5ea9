/*
 * Holds a chord's name and its positions, both optional so missing JSON fields default to null,
 * and renders them as text.
 */
package com.syririx.toolbox.models.chord

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Chord(
    val name: String? = null,
    val positions: List<Position>? = null,
) {
    /**
     * A null name prints as "null", and a position with empty fingering adds only its "pos" line.
     */
    override fun toString(): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("$name : ")

        positions?.forEach {
            stringBuilder.append("\npos ${it.position}")
            if (it.fingering.isNotEmpty()) {
                stringBuilder.append(" - first fingering : ${it.fingering}")
            }
        }
        return stringBuilder.toString()
    }
}
