/*
 * Models musical intervals and the semitone distance between two notes. Interval reads a quality
 * letter and a number from its name, folds compound numbers to a simple one and adds a quality
 * offset to a semitone table. calculateSemitonesDifference compares two Notes by sharp-table
 * position plus alteration, so the result is a count of rising semitones.
 */
package com.syririx.toolbox.models.harmony

import com.syririx.toolbox.utils.INTERVAL_VALUES
import com.syririx.toolbox.utils.NOTES_SHARP
import com.syririx.toolbox.utils.PERFECT_INTERVALS
import com.syririx.toolbox.utils.modulo

class Interval(val name: String) {

    /**
     * The first character is the quality; the rest must parse as an integer, or toInt throws.
     */
    val quality = name[0]
    val interval = name.slice(1 until name.length).toInt()
    /**
     * Compound intervals fold to a simple one, e.g. a tenth gives modulo(10 - 1, 7) + 1 = 3 and a
     * fourteenth 7.
     */
    val baseInterval = if (interval > 7) (interval - 1).modulo(7) + 1 else interval
    val perfectible = baseInterval in PERFECT_INTERVALS
    /**
     * Perfectible intervals move one step for 'd' or 'A'; the others take their table value as
     * major, so 'm' is -1 and 'd' is -2.
     */
    val offset = if (perfectible) {
        when (quality) {
            'd' -> -1
            'A' -> 1
            else -> 0
        }
    } else {
        when (quality) {
            'm' -> -1
            'd' -> -2
            'A' -> 1
            else -> 0
        }
    }
    /**
     * The table is indexed from zero, so baseInterval 1 reads entry 0.
     */
    val semitones = INTERVAL_VALUES[baseInterval - 1] + offset

}

fun calculateSemitonesDifference(n1: Note, n2: Note): Int {
    val classDifference = NOTES_SHARP.indexOf(n2.note) - NOTES_SHARP.indexOf(n1.note) - n1.alterationValue + n2.alterationValue
    // A negative gap wraps once into the next octave, e.g. -3 becomes 9.
    return if (classDifference < 0) {
        classDifference + 12
    } else classDifference
}
