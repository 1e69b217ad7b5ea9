/*
 * Holds a beat's split into slots as a boolean pattern, plus an optional icon name, and serializes
 * both. Equality, hashing and the string form use only the pattern, so the icon never makes two
 * values differ. The companion's presets pair patterns of one to six slots with icon names.
 */
package com.syririx.toolbox.models.metronome

import kotlinx.serialization.Serializable

@Serializable
data class BeatSubdivision(
    val subdivisions: BooleanArray = booleanArrayOf(true),
    val icon: String? = null,
) {
    /**
     * Builds one digit per slot, so EIGHTS_SWING gives "101"; an empty array gives an empty
     * string.
     */
    override fun toString(): String {
        var stringRepr = ""
        for (n: Boolean in subdivisions) {
            stringRepr += if (n) "1" else "0"
        }
        return stringRepr
    }

    /**
     * A data class's generated equals compares arrays by reference, so this compares their
     * contents; values with equal patterns but different icons count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as BeatSubdivision
        if (!subdivisions.contentEquals(other.subdivisions)) return false
        return true
    }

    /**
     * Hashes the same content that equals compares, so equal values hash alike; the icon is left
     * out to match.
     */
    override fun hashCode(): Int {
        return subdivisions.contentHashCode()
    }

    companion object {
        val QUARTER = BeatSubdivision(
            booleanArrayOf(true),
            "ic_quarter_note"
        )
        val EIGHTS = BeatSubdivision(
            booleanArrayOf(true, true),
            "ic_two_eighth_note"
        )
        val EIGHTS_SWING = BeatSubdivision(
            booleanArrayOf(true, false, true),
            "ic_eighth_note_shuffle"
        )
        val TRIPLETS = BeatSubdivision(
            booleanArrayOf(true, true, true),
            "ic_triplets"
        )
        val SIXTEENTH = BeatSubdivision(
            booleanArrayOf(true, true, true, true),
            "ic_sixteenth_note"
        )
        val QUINTUPLETS = BeatSubdivision(
            booleanArrayOf(true, true, true, true, true),
            "ic_quintuplets"
        )
        val SIXTEENTH_TRIPLETS = BeatSubdivision(
            booleanArrayOf(true, true, true, true, true, true),
            "ic_sextuplets"
        )
    }
}
