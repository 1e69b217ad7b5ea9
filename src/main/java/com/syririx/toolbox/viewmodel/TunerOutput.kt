/*
 * Holds one tuner reading: filter status, note, frequency, cents, probability and volume, with
 * toString joining all six into one labelled line.
 */
package com.syririx.toolbox.viewmodel

import com.syririx.toolbox.models.harmony.Note
import com.syririx.toolbox.tuner.FrequencyFilter

data class TunerOutput(
    val status: FrequencyFilter.Status,
    val note: Note,
    val frequency: Double,
    val cents: Double,
    val probability: Double,
    val volume: Double
) {

    override fun toString(): String {
        return "Status: $status, Note: $note, Freq: $frequency, Cents: $cents, Prob: $probability, Vol: $volume"
    }

}
