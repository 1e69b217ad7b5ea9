/*
 * Builds the Note list from the comma-separated definition when no notes are passed, groups note
 * positions by note name, and gives every note the first note's reference frequency. Callers then
 * read notes by index, join them into a spaced string, or match a measured frequency to a note by
 * Hz distance or by cent deviation.
 */
package com.syririx.toolbox.models.tuner

import com.syririx.toolbox.models.harmony.Note
import com.syririx.toolbox.prefs
import com.syririx.toolbox.utils.TUNER_DEFAULT_PITCH_STANDARD
import timber.log.Timber
import kotlin.math.abs
import kotlin.text.Regex

data class Tuning(
        val name: String,
        val definition: String,
        var notes: ArrayList<Note> = arrayListOf()
) {
    private var referenceFrequency = TUNER_DEFAULT_PITCH_STANDARD
    /**
     * Maps each note name to its (index, note) pairs, so a name that occurs twice keeps both
     * positions under one key.
     */
    private val duplicates: HashMap<String, ArrayList<Pair<Int, Note>>> = hashMapOf()

    init {
        if (notes.isEmpty()) {
            definition.split(Regex(",")).forEach { notes.add(Note(it)) }
        }

        // Add all notes to the duplicate list for that tuning with their index
        notes.forEachIndexed(){ index, note ->
            duplicates[note.note]?.add(Pair(index,note))?:run {
                duplicates[note.note] = arrayListOf()
                duplicates[note.note]!!.add(Pair(index,note))
            }
        }
        Timber.d("DebugDuplicates : tuning $name")
        duplicates.forEach { noteName, occurrences ->
            Timber.d("DebugDuplicates : Note $noteName")
            Timber.d("DebugDuplicates : ${occurrences.joinToString(",")}")
        }

        // Splitting always yields at least one piece, so notes[0] exists here when notes started
        // empty.
        setReferenceFrequency(notes[0].referenceFrequency)
    }

    private fun setReferenceFrequency(value: Double) {
        referenceFrequency = value
        notes.forEach {
            it.referenceFrequency = referenceFrequency
        }
    }

    fun notesToString(): String {
        val builder = StringBuilder()
        notes.forEachIndexed { index, it ->
            if (index != 0) builder.append(" ")
            builder.append(it.format(alterationDisplay = prefs.alterationDisplay))
        }
        return builder.toString()
    }

    fun getNote(index: Int): Note {
        // Indices at or past the end fall back to the first note; a negative index still throws.
        return if (index < notes.size) notes[index] else notes[0]
    }

    // Index of the note whose frequency is nearest to the given one, -1 if there are no notes
    fun findClosestString(frequency: Double, referenceFrequency: Double = TUNER_DEFAULT_PITCH_STANDARD): Int {
        var bestIndex = -1
        var bestMatch = Double.MAX_VALUE

        for ((i, note) in notes.withIndex()) {
            // Strict less-than keeps the earlier of two equally close notes; e.g. notes at 82.4
            // and 110 Hz with input 100 give distances 17.6 and 10, so index 1 wins.
            if (abs(note.frequency - frequency) < bestMatch) {
                bestMatch = abs(note.frequency - frequency)
                bestIndex = i
            }
        }
        return bestIndex
    }

    fun findClosestNoteIndex(frequency: Double, referenceFrequency: Double = TUNER_DEFAULT_PITCH_STANDARD): Int {
        val deviations = arrayListOf<Double>()
        notes.forEach { deviations.add(abs(it.findCents(frequency))) }
        // Ties resolve to the first smallest deviation, and an empty list returns 0 instead of -1.
        return deviations.withIndex().minByOrNull { it.value }?.index ?: 0
    }
}
